/*
 * Holds mutable public static lookup tables of package names, intent actions, components and a
 * key-to-ProcessInfo map, all filled once when the class loads. The static initializer seeds
 * packageEnabled, builds the Google sets and their union, adds the game packages, fills the
 * incompatible list depending on CPU ABI, fills the remaining sets, and builds the process map
 * last. A few predicates wrap membership tests, some gated by platform version or SandboxConfig
 * flags. updateFlags adds or removes the Google entries in packageEnabled. All collections are
 * plain HashSet and HashMap instances with no locking.
 */
package mod.loader.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PackageConstants {
   /**
    * Maps a package name to a flag. The static block seeds it with two entries set to false, and
    * updateFlags adds or removes the Google entries. A lookup with get returns null for an absent
    * key, which is a separate state from false.
    */
   public static Map<String, Boolean> packageEnabled = new HashMap<>();
   /**
    * Filled only when the CPU ABI is not exactly "x86".
    */
   public static Set<String> incompatiblePackages = new HashSet<>();
   public static Set<String> sharedUidPackages = new HashSet<>();
   /**
    * Its single entry also appears in socialPackages.
    */
   public static Set<String> qqPackages = new HashSet<>();
   public static Set<String> socialPackages = new HashSet<>();
   public static Set<String> googlePlayPackages = new HashSet<>();
   public static Set<String> googleServicePackages = new HashSet<>();
   /**
    * Union of googleServicePackages and googlePlayPackages, copied once during initialization.
    * Later changes to either source set are not reflected here.
    */
   public static Set<String> allGooglePackages = new HashSet<>();
   public static Set<String> packageEventActions = new HashSet<>();
   public static Set<String> c2dmActions = new HashSet<>();
   public static Set<String> paymentAppPackages = new HashSet<>();
   public static Set<String> bilibiliPackages = new HashSet<>();
   public static Set<String> youtubePackages = new HashSet<>();
   /**
    * Unlike the sets above, the final fields cannot be reassigned, although their contents can
    * still change.
    */
   public static final Set<String> gamePackages = new HashSet<>();
   public static final Set<String> wakefulIntents = new HashSet<>();
   public static final Set<ComponentName> serviceComponents = new HashSet<>();
   /**
    * Each value is built from two strings. The first is always com.google.android.gms or
    * com.google.android.gsf. The gms entries pair with com.google.android.gms or
    * com.google.android.gms.persistent, and the gsf entries pair with com.google.process.gapps or
    * com.google.process.gservices. A get for an unlisted key returns null.
    */
   public static final Map<String, ProcessInfo> gmsProcessMap = new HashMap<>();

   /**
    * Uses plain puts, so a repeated key would silently replace the earlier value.
    */
   private static void initProcessMap() {
      gmsProcessMap.put("com.google.android.gms.icing.proxy.apps", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.games", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.lifecycle-process", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.people", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.icing.indexapi", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.nearby.fastpair", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.download", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.play-p2p-fileprovider", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.games.background", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.chimera.container.sharedmoduleprovider", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.fitness", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.subscribedfeeds", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.auth.accountstate", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.reminders", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.trustagent.framework.model.be.provider", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.location.reporting", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.auth.proximity.multidevice.settings.provider", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.plus", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.fileprovider", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.common.appdoctor", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.settings", new ProcessInfo("com.google.android.gsf", "com.google.process.gapps"));
      gmsProcessMap.put("com.android.car.ui.CarUiInstaller", new ProcessInfo("com.google.android.gsf", "com.google.process.gapps"));
      gmsProcessMap.put("com.google.android.gms.nearby.fastpair.card", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.common.stats.net.contentprovider", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.auth.accounts", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.chimera", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.people.gal.provider", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.phenotype", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gsf.gservices", new ProcessInfo("com.google.android.gsf", "com.google.process.gservices"));
      gmsProcessMap.put("com.google.android.gms.plus.action", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.chimera", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.thunderbird.config", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.icing.proxy", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.nearby.sharing", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.security.provider", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.chromesync", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.fonts", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.location.internal", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.update.phone", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.android.car.ui.SearchResultsProvider", new ProcessInfo("com.google.android.gsf", "com.google.process.gapps"));
      gmsProcessMap.put("com.google.android.gms.wallet", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
      gmsProcessMap.put("com.google.android.gms.auth.confirm", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.location.drivingmode.provider", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("subscribedfeeds", new ProcessInfo("com.google.android.gsf", "com.google.process.gapps"));
      gmsProcessMap.put("com.google.android.gms.instantapps.provider.api", new ProcessInfo("com.google.android.gms", "com.google.android.gms.persistent"));
      gmsProcessMap.put("com.google.android.gms.drive.sync", new ProcessInfo("com.google.android.gms", "com.google.android.gms"));
   }

   /**
    * Fills the Play and service sets, including the version-gated entries, and only then derives
    * the union. The union must not be built before the gated adds, or it would miss them.
    */
   private static void initGoogleSets() {
      googlePlayPackages.add("com.android.vending");
      googlePlayPackages.add("com.google.android.play.games");
      googlePlayPackages.add("com.google.android.wearable.app");
      googlePlayPackages.add("com.google.android.wearable.app.cn");
      googleServicePackages.add("com.google.android.gsf");
      googleServicePackages.add("com.google.android.gms");
      googleServicePackages.add("com.google.android.gsf.login");
      googleServicePackages.add("com.google.android.instantapps.supervisor");
      googleServicePackages.add("com.google.android.backuptransport");
      googleServicePackages.add("com.google.android.backup");
      googleServicePackages.add("com.google.android.configupdater");
      googleServicePackages.add("com.google.android.syncadapters.contacts");
      googleServicePackages.add("com.google.android.feedback");
      googleServicePackages.add("com.google.android.onetimeinitializer");
      googleServicePackages.add("com.google.android.partnersetup");
      googleServicePackages.add("com.google.android.setupwizard");
      googleServicePackages.add("com.google.android.syncadapters.calendar");
      googleServicePackages.add("com.google.android.webview");
      // Each gated entry is added only when its platform check passes at class load. For example,
      // on a device where SDK_INT is 30, the R check adds com.google.android.gms.location.history.
      if (AndroidVersions.isAtLeastOreo()) {
         googleServicePackages.add("com.google.android.gms.policy_sidecar_o");
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         googleServicePackages.add("com.google.android.gms.location.history");
      }

      if (AndroidVersions.isAtLeastS()) {
         googleServicePackages.add("com.google.android.apps.helprtc");
      }

      // This is the only place allGooglePackages is filled, so entries added to the source sets
      // afterwards never reach it.
      allGooglePackages.addAll(googleServicePackages);
      allGooglePackages.addAll(googlePlayPackages);
      // Runs during class initialization, so it reads SandboxConfig.includePlayPackages as it is
      // at that moment. Whether the Play packages get entries in packageEnabled is fixed by that
      // value.
      updateFlags(true);
      wakefulIntents.add("com.google.android.chimera.container.IntentOperationService.WAKEFUL_INTENT");
      // ComponentName compares by package and class name, so lookups with newly built instances
      // match these entries.
      serviceComponents.add(new ComponentName("com.google.android.gms", "com.google.android.gms.nearby.exposurenotification.service.ExposureNotificationInternalService"));
      serviceComponents.add(new ComponentName("com.facebook.katana", "com.facebook.analytics2.logger.LollipopUploadService"));
      serviceComponents.add(new ComponentName("com.facebook.orca", "com.facebook.analytics2.logger.LollipopUploadService"));
   }

   private static void initGameSets() {
      gamePackages.add("com.melesta.coffeeshop");
      gamePackages.add("com.bigbluebubble.singingmonsters.full");
   }

   /**
    * A null action is never found, because no null is stored, so it returns false. A null intent
    * throws NullPointerException. For example, the action com.google.android.c2dm.intent.RECEIVE
    * returns true.
    */
   public static boolean isC2dmIntent(Intent intent) {
      String action = intent.getAction();
      return c2dmActions.contains(action);
   }

   /**
    * On API 28 or newer with the platform override present, this returns true for every name,
    * including null. Otherwise it tests the three-entry set.
    */
   public static boolean isBilibiliPackage(String packageName) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AndroidVersions.hasPlatformOverride()) {
         return true;
      } else {
         return bilibiliPackages.contains(packageName);
      }
   }

   /**
    * Tests the union, so Play packages such as com.android.vending also return true.
    */
   public static boolean isGoogleServicePackage(String packageName) {
      return allGooglePackages.contains(packageName);
   }

   /**
    * When skipSocialPackages is set, this returns false for every package.
    */
   public static boolean isSocialPackage(String packageName) {
      return SandboxConfig.skipSocialPackages ? false : socialPackages.contains(packageName);
   }

   /**
    * With true, each service package is mapped to false, and each Play package is mapped to true
    * only if includePlayPackages is set. With false, those keys are removed, and the Play keys are
    * removed only if the flag is set at the time of the call. Example: enabling while the flag is
    * off gives com.android.vending no entry. Other keys, such as the two game-center entries, are
    * never touched.
    */
   public static void updateFlags(boolean enable) {
      Iterator<String> iterator;
      String packageName;
      if (enable) {
         iterator = googleServicePackages.iterator();

         while(iterator.hasNext()) {
            packageName = iterator.next();
            packageEnabled.put(packageName, false);
         }

         if (SandboxConfig.includePlayPackages) {
            iterator = googlePlayPackages.iterator();

            while(iterator.hasNext()) {
               packageName = iterator.next();
               packageEnabled.put(packageName, true);
            }
         }
      } else {
         iterator = googleServicePackages.iterator();

         while(iterator.hasNext()) {
            packageName = iterator.next();
            packageEnabled.remove(packageName);
         }

         if (SandboxConfig.includePlayPackages) {
            iterator = googlePlayPackages.iterator();

            while(iterator.hasNext()) {
               packageName = iterator.next();
               packageEnabled.remove(packageName);
            }
         }
      }

   }

   static {
      // Field initializers run before this block in textual order, so every collection exists
      // before it is filled here.
      packageEnabled.put("com.xiaomi.gamecenter.sdk.service", false);
      packageEnabled.put("com.meizu.gamecenter.service", false);
      initGoogleSets();
      initGameSets();
      // The test is an exact match, so "x86_64" or a null ABI still fills the list. Two of these
      // packages also appear in socialPackages.
      if (!"x86".equals(AndroidVersions.getCpuAbi())) {
         incompatiblePackages.add("com.dewmobile.kuaiya");
         incompatiblePackages.add("com.qihoo.appstore");
         incompatiblePackages.add("com.feiniu.market");
         incompatiblePackages.add("com.hcg.cok.ewan");
         incompatiblePackages.add("jp.naver.line.android");
         incompatiblePackages.add("com.whatsapp");
         incompatiblePackages.add("com.ea.gp.fifamobile");
         incompatiblePackages.add("com.whaff.whaffapp");
         incompatiblePackages.add("com.example.businesshall");
         incompatiblePackages.add("com.ubercab");
      }

      sharedUidPackages.add("com.google.uid.shared");
      qqPackages.add("com.tencent.mobileqq");
      socialPackages.add("com.tencent.mobileqq");
      socialPackages.add("com.tencent.mm");
      socialPackages.add("com.immomo.momo");
      socialPackages.add("com.tencent.qqlite");
      socialPackages.add("com.whatsapp");
      socialPackages.add("com.facebook.katana");
      socialPackages.add("com.tencent.minihd.qq");
      socialPackages.add("jp.naver.line.android");
      socialPackages.add("com.alibaba.android.rimet");
      socialPackages.add("com.tencent.mobileqqi");
      socialPackages.add("com.xiaomi.shop");
      packageEventActions.add("android.intent.action.PACKAGE_ADDED");
      packageEventActions.add("android.intent.action.PACKAGE_REMOVED");
      packageEventActions.add("android.intent.action.PACKAGE_FIRST_LAUNCH");
      packageEventActions.add("android.intent.action.PROXY_CHANGE");
      c2dmActions.add("com.google.android.c2dm.intent.RECEIVE");
      paymentAppPackages.add("com.linecorp.LGGRTHN");
      paymentAppPackages.add("com.enstage.wibmo.hdfc");
      bilibiliPackages.add("com.bilibili.app.in");
      bilibiliPackages.add("tv.danmaku.bili");
      bilibiliPackages.add("com.bilibili.app.blue");
      youtubePackages.add("com.google.android.youtube");
      // Filled last; it depends on none of the other sets.
      initProcessMap();
   }

}
