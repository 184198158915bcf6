package mod.loader.hook;

/** The sandbox's string resources. */
public final class StringIds {
   public static final int sandbox_notification_oreo = R.string.sandbox_notification_oreo;
   public static final int sandbox_notification_oreo_desc = R.string.sandbox_notification_oreo_desc;
   public static final int sandbox_notification_receive_prompt = R.string.sandbox_notification_receive_prompt;
   public static final int sandbox_notification_enable_prompt = R.string.sandbox_notification_enable_prompt;
   public static final int chooseActivity = R.string.chooseActivity;
}
