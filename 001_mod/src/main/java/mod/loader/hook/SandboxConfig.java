package mod.loader.hook;

/** Static settings of the sandbox: the host's names, the stub components per slot and the switches. */
public class SandboxConfig {
   public static final String HOST_PACKAGE = "mod.loader.armv8a";
   public static final String SANDBOX_DIR = "sandbox";
   private static final String STUB = "com.melvabex.sandbox.s.stub.";
   public static final String ACTIVITY_PREFIX = STUB + "StubActivity$P";
   public static final String ACTIVITY_PREFIX_ALT = STUB + "StubDialog$P";
   public static final String SERVICE_PREFIX = STUB + "StubService$P";
   public static final String ISOLATED_SERVICE_PREFIX = STUB + "StubIsolatedService$P";
   public static final String ROUTER_CLASS_1 = "com.melvabex.sandbox.s.proxy.PendingIntentReceiverProxy";
   public static final String ROUTER_CLASS_2 = "com.melvabex.sandbox.s.proxy.PendingIntentActivityProxy";
   public static final String ROUTER_CLASS_4 = "com.melvabex.sandbox.s.proxy.PendingIntentServiceProxy";
   public static final String REDIRECT_CLASS = "com.melvabex.sandbox.s.proxy.ShortcutProxy";
   public static final String HELPER_AUTHORITY = HOST_PACKAGE + ".arm64.helper";
   public static final String labelSuffix = "";
   public static final String[] shareMimeTypes = {"text/plain", "image/*", "video/*", "*/*"};
   public static final String proxyServiceName = "com.melvabex.sandbox.s.proxy.JobProxy";
   public static final String defaultProcessName = "sandbox";
   public static final String groupName = "sandbox";
   public static final String isolatedProcessName = HOST_PACKAGE + ":isolated";
   public static final String forgeKey = HOST_PACKAGE;
   public static final int defaultUid = 99000;
   public static final int binderThreadCount = 2;
   public static final boolean isArm64 = true;

   /** The per-slot stub provider authority prefix; "<prefix>.proxy.provider", set by SandboxBootstrap. */
   public static String proxyProviderAuthority;
   public static String hostInfo;
   public static String hostExtras;
   public static boolean hostFeatures;
   public static boolean lowMemoryMode;
   public static boolean isolatedEnabled;
   public static boolean includePlayPackages;
   public static boolean skipSocialPackages;
   public static boolean hookEnabled = true;
   public static boolean postViaHost;
   public static boolean useNotificationCache;
   public static boolean useNotificationDispatcher = true;
   public static boolean useNotificationRebuild;
   public static boolean notificationDisabled;
   public static boolean forwardShortcutBroadcasts;
}
