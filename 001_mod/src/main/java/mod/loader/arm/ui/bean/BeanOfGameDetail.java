/*
 * Holds one game's detail record, which is read and written as JSON through Gson. Only the @Expose
 * fields go into the JSON; the other fields are runtime state set elsewhere. The static helpers
 * parse a record from a string, file or stream, build a fallback record from online config and the
 * sandbox package manager, and merge up to three on-disk copies by lastGameTime into the main json
 * file. encode and decode turn a record into a QR image of RSA-processed chunks and back. The
 * nested types describe mods, downloads, updates, supported packages and promotions, and the enums
 * map raw integer codes to named values.
 */
package mod.loader.arm.ui.bean;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.melvabex.sandbox.p.FileUtils;
import com.melvabex.sandbox.p.PluginManifest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.hook.R;
import mod.loader.hook.FileOps;
import mod.loader.hook.VirtualPackageManager;
import mod.loader.hook.SandboxPackageManager;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.QrCodeUtils;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.BitmapUtils;
import mod.loader.hook.HashUtils;

public class BeanOfGameDetail implements Serializable {
    /**
     * decode splits its input on exactly this string, so encode and decode must use the same
     * separator.
     */
    private static final String RSA_SEPERATE = "\n\n\n";
    /**
     * Number of characters of the encoded text that encode puts in each chunk; the last chunk may
     * be shorter.
     */
    private static final int RSA_LENGTH = 200;

    //region expose items
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("pkgname")
    @Expose
    public String pkgname;
    @SerializedName("vername")
    @Expose
    public String pkgvername;
    @SerializedName("vercode")
    @Expose
    public int pkgvercode;
    @SerializedName("time")
    @Expose
    public long lastGameTime;
    @SerializedName("lastRec")
    @Expose
    public long lastRecTime;
    @SerializedName("lastProm")
    @Expose
    public long lastPromTime;
    @SerializedName("s1")
    @Expose
    public List<Integer> s1;
    @SerializedName("s2")
    @Expose
    public List<Integer> s2;
    @SerializedName("s3")
    @Expose
    public int s3;
    @SerializedName("icon")
    @Expose
    public String iconurl;
    @SerializedName("groups")
    @Expose
    public Map<Integer, String> groups;
    @SerializedName("faqs")
    @Expose
    public Map<String, String> faqs;
    @SerializedName("tags")
    @Expose
    public List<String> tags;
    @SerializedName("publisher")
    @Expose
    public String publisher;
    @SerializedName("signmd5")
    @Expose
    public String signmd5;
    /**
     * Raw code read through getSuggestGMS; any value other than 1 or 2 reads as NONE.
     */
    @SerializedName("gms")
    @Expose
    public int gms;
    /**
     * Raw code read through getSuggestInstallPackage and checked directly by canDownloadFromStore.
     */
    @SerializedName("source")
    @Expose
    public int suggest_pkg;
    /**
     * Raw code; canDownloadFromStore returns false for anything but SuggestExtraData.NONE's id.
     */
    @SerializedName("extra")
    @Expose
    public int suggest_extra;
    @SerializedName("install")
    @Expose
    public int suggest_install;
    @SerializedName("mod_tvc")
    @Expose
    public int suggest_mod_tvc;
    /**
     * Either this flag or a non-empty modsInfo makes hasSupportedMod true.
     */
    @SerializedName("mod")
    @Expose
    public boolean mod_2;
    @SerializedName("mods")
    @Expose
    public List<ModInfo> modsInfo;
    @SerializedName("downloads")
    @Expose
    public List<UrlInfo> urlsInfo;
    @SerializedName("urls")
    @Expose
    public Map<String, String> urls;
    @SerializedName("info")
    @Expose
    public String info;
    @SerializedName("update")
    @Expose
    public UpdateInfo updateInfo;
    @SerializedName("search")
    @Expose
    public List<String> search;
    @SerializedName("supports")
    @Expose
    public List<Supports> supports;
    @SerializedName("promotions")
    @Expose
    public List<Promotion> promotions;
    //endregion

    //region not serialized
    public File assetpacksFolder;
    public File assetpacksFolderTmp;
    public long assetpacksFolderSize;
    public long assetpacksFolderTmpSize;
    /**
     * getDefault sets this to true to mark a record built without any stored json.
     */
    public boolean isTmp;
    public PackageInfo localPackageInfo;
    public PackageInfo localPluginPackageInfo;
    public String localPackageSignature;
    public File mainObbFile;
    public List<BeanOfVideos.Video> videoIDs;
    public long beats;
    public String timeTag;
    //endregion

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    //region method

    public static String toJson(BeanOfGameDetail gameInfo) {
        return toJson(gameInfo, false);
    }

    public static String toJson(BeanOfGameDetail gameInfo, boolean disablePrettyPrint) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            if (!disablePrettyPrint) builder.setPrettyPrinting();
            Gson gson = builder.create();
            return gson.toJson(gameInfo, BeanOfGameDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null both for malformed JSON and for a null or empty input that Gson cannot map.
     */
    public static BeanOfGameDetail fromJson(String json) {
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
            return gson.fromJson(json, BeanOfGameDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static BeanOfGameDetail fromJsonFile(File jsonFile) {
        if (jsonFile == null || !jsonFile.exists() || !jsonFile.isFile()) {
            return null;
        }
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.fromJson(FileUtils.readTextFile(jsonFile), BeanOfGameDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The reader uses the platform default charset and is not closed here, so the caller owns the
     * stream.
     */
    public static BeanOfGameDetail fromInputStream(InputStream inputStream) {
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
            return gson.fromJson(reader, BeanOfGameDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a placeholder record for a package that has no stored json, marked isTmp with
     * lastGameTime 0 so that any stored copy with a positive time is newer.
     */
    public static BeanOfGameDetail getDefault(String pkgname) {
        BeanOfGameDetail detail = new BeanOfGameDetail();
        detail.isTmp = true;
        detail.lastGameTime = 0;
        detail.setPkgname(pkgname);
        // The label falls back from the online config name to the package name itself.
        detail.setLabel(OnlineCfgManager.getInstance().getLabel(pkgname));
        if (TextUtils.isEmpty(detail.label)) {
            detail.setLabel(pkgname);
        }
        detail.setIconurl(LoaderConfig.getIconUrl(pkgname));
        // Any failure here, such as the package not being installed in the sandbox, is swallowed,
        // and the label and icon set above stay in place.
        try {
            SandboxPackageManager pm = new SandboxPackageManager(MyApp.getContext());
            PackageInfo pi = pm.getPackageInfo(pkgname, 0);

            detail.setLabel(pm.getApplicationLabel(pi.applicationInfo).toString());
            Drawable icon = pm.getApplicationLogo(pi.applicationInfo);
            // The logo is written only once; an icon file that already exists is never refreshed.
            File f = LoaderConfig.getNoMediaIconFile(pkgname);
            if (!f.exists() && icon != null) {
                BitmapUtils.saveDrawable(icon, f);
            }
        } catch (Exception ignore) {
        }
        return detail;
    }

    public static BeanOfGameDetail getOnlineCfg(String pkgname) {
        File jsonFile = LoaderConfig.getOnlineJsonFile(pkgname);
        return fromJsonFile(jsonFile);
    }

    /**
     * Picks the newest stored copy for a package. It first compares the main json with the cache
     * copy, then the winner with the online copy, each time by lastGameTime. For example, with
     * main 100, cache 150 and online 120, the cache wins the first round and keeps winning,
     * because 120 is not greater than 150. Ties keep the current copy because the comparison is
     * strict. The winner replaces the main file through FileOps.replaceFile.
     */
    public static BeanOfGameDetail merge(String pkgname) {
        File jsonFile = LoaderConfig.getJsonFile(pkgname);
        File cacheJsonFile = LoaderConfig.getCacheJsonFile(pkgname);
        BeanOfGameDetail jsonDetail = fromJsonFile(jsonFile);
        BeanOfGameDetail cachedDetail = fromJsonFile(cacheJsonFile);
        // Also handles a missing or unparsable main file: any readable cache copy then wins
        // outright.
        if ((jsonDetail == null && cachedDetail != null) || (jsonDetail != null && cachedDetail != null && cachedDetail.lastGameTime > jsonDetail.lastGameTime)) {
            FileOps.replaceFile(cacheJsonFile, jsonFile);
            jsonDetail = cachedDetail;
        }

        File onlineDetail = LoaderConfig.getOnlineJsonFile(pkgname);
        cachedDetail = fromJsonFile(onlineDetail);
        if ((jsonDetail == null && cachedDetail != null) || (jsonDetail != null && cachedDetail != null && cachedDetail.lastGameTime > jsonDetail.lastGameTime)) {
            FileOps.replaceFile(onlineDetail, jsonFile);
            jsonDetail = cachedDetail;
        }
        // Both side copies are deleted whatever the outcome, so later calls only see the main file
        // until new copies arrive.
        FileUtils.rm(cacheJsonFile);
        FileUtils.rm(onlineDetail);

        // When no copy could be parsed, the caller gets an isTmp placeholder, which is not written
        // to disk.
        if (jsonDetail == null) {
            jsonDetail = getDefault(pkgname);
        }
        onlineDetail = LoaderConfig.getActiveJsonFile(pkgname);
        if (onlineDetail.exists()) {
            // The main json file newer than the active file means the s1, s2 and s3 values have
            // not yet been pushed into BeanOfActives. A missing main file reports lastModified 0,
            // so the push is skipped.
            if (jsonFile.lastModified() > onlineDetail.lastModified()) {
                //need merge
                BeanOfActives activeInfo = BeanOfActives.load(pkgname);
                activeInfo.setExtraAP(jsonDetail.s1, jsonDetail.s2, jsonDetail.s3);
            }
        }
        return jsonDetail;
    }

    /**
     * Writes the record as a QR image to the game's cover file. Compact JSON is passed through
     * HashUtils.encodeText, cut into RSA_LENGTH slices, and each slice is encrypted with the
     * private key from the sandbox key store. Every failure, including a missing key store, is
     * swallowed, and then no image is written.
     */
    public static void encode(BeanOfGameDetail detail) {
        try {
            String json = toJson(detail, true);
            File keyStore = new File(VirtualPackageManager.getExternalDataDir(MyApp.getSandboxId()), "mm.bks");
            String password = FileUtils.readTextFile(new File(VirtualPackageManager.getExternalDataDir(MyApp.getSandboxId()), "mm.cfg"));
            // mm.cfg must hold the store type on its first line and the password on its second;
            // with fewer lines the split index throws and encode silently does nothing.
            String storetype = password.split("\n")[0];
            String passwd = password.split("\n")[1];
            KeyPair key;
            try (FileInputStream in = new FileInputStream(keyStore)) {
                key = HashUtils.loadKeyPair(in, storetype, passwd);
            }
            StringBuilder builder = new StringBuilder();
            String jsonx0 = HashUtils.encodeText(json);
            int offset = 0;
            // For example, 450 encoded characters give slices 0–200, 200–400 and 400–450,
            // producing three ciphertexts joined by two separators, with none after the last.
            while (offset < jsonx0.length()) {
                int to = offset + RSA_LENGTH;
                if (to > jsonx0.length()) {
                    to = jsonx0.length();
                }
                String sub = jsonx0.substring(offset, to);
                builder.append(HashUtils.encrypt(key.getPrivate(), sub));
                offset = to;
                // Breaking before the append keeps a trailing separator out of the output; decode
                // would otherwise see an empty last piece and fail.
                if (offset >= jsonx0.length()) break;
                builder.append(RSA_SEPERATE);
            }
            // An empty encoded text skips the loop and encodes an empty string into the 640 by 640
            // image.
            Bitmap qr = QrCodeUtils.createQrCode(builder.toString(), 640, 640);
            BitmapUtils.saveBitmap(qr, LoaderConfig.getGameCoverFile(detail.getPkgname()));
        } catch (Exception ignore) {
        }
    }

    /**
     * Reverses encode: it splits on RSA_SEPERATE, decrypts each piece with the app's public key,
     * joins the plaintexts in order, undoes encodeText and parses the result. Empty input or any
     * failing step returns null.
     */
    public static BeanOfGameDetail decode(String encodedJson) {
        if (TextUtils.isEmpty(encodedJson)) return null;
        try {
            PublicKey key = HashUtils.getPublicKey();
            StringBuilder jsonx1 = new StringBuilder();
            String[] jsonx0s = encodedJson.split(RSA_SEPERATE);
            for (String s : jsonx0s) {
                jsonx1.append(HashUtils.decrypt(key, s));
            }
            String json = HashUtils.decodeText(jsonx1.toString());
            return fromJson(json);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static boolean hasOnlineCfg(String pkgname) {
        return LoaderConfig.getOnlineJsonFile(pkgname).exists();
    }

    /**
     * Fills the blank fields of prom from the matching promotion in info, changing prom itself and
     * returning it. A null prom gives null, and a null info returns prom unchanged.
     */
    public static Promotion mergePromotion(Promotion prom, BeanOfGameDetail info) {
        if (prom == null) return null;
        if (info == null) return prom;
        if (!TextUtils.isEmpty(prom.url)) {
            // When a url is present, the share url's parsed values overwrite any cmid and gameid
            // already set on prom.
            Pair<Integer, Long> res = LoaderConfig.parseShareUrl(prom.url);
            prom.cmid = res.first;
            prom.gameid = res.second;
        }
        Promotion promo = getFromGameDetail(prom, info);
        // Getting the same object back means no entry matched, or prom is itself in
        // info.promotions, so there is nothing to copy.
        if (promo == prom) {
            return prom;
        }
        if (TextUtils.isEmpty(prom.title)) prom.title = promo.title;
        if (TextUtils.isEmpty(prom.desc)) prom.desc = promo.desc;
        if (TextUtils.isEmpty(prom.pkgname)) prom.pkgname = promo.pkgname;
        if (prom.gameid == 0) prom.gameid = promo.gameid;
        if (prom.cmid == 0) prom.cmid = promo.cmid;
        // The gifts are copied into a new list so that later edits to prom do not change the
        // detail's own promotion.
        if (prom.gifts == null && promo.gifts != null) {
            prom.gifts = new ArrayList<>();
            prom.gifts.addAll(promo.gifts);
        }
        return prom;
    }

    /**
     * Returns the first entry in list order that matches by non-empty url or by gameid, or promo
     * itself when nothing matches or the list is null. Because each entry is tested for both, an
     * earlier gameid match beats a later url match.
     */
    public static Promotion getFromGameDetail(Promotion promo, BeanOfGameDetail detail) {
        if (detail.promotions == null) return promo;
        for (Promotion p : detail.promotions) {
            if (!TextUtils.isEmpty(promo.url) && TextUtils.equals(p.url, promo.url))
                return p;
            // A gameid of 0 on both sides counts as a match, so promotions without ids can pair
            // with the first id-less entry.
            if (p.gameid == promo.gameid) return p;
        }
        return promo;
    }

    public SuggestExtraData getSuggestExtraData() {
        return SuggestExtraData.fromID(suggest_extra);
    }

    public SuggestModTarget getSuggestModTarget() {
        return SuggestModTarget.fromID(suggest_mod_tvc);
    }

    public SuggestInstallPackage getSuggestInstallPackage() {
        return SuggestInstallPackage.fromID(suggest_pkg);
    }

    public SuggestInstallMode getSuggestInstallMode() {
        return SuggestInstallMode.fromID(suggest_install);
    }

    public SuggestGMS getSuggestGMS() {
        return SuggestGMS.fromID(gms);
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Either download form counts: the structured urlsInfo list or the plain urls map.
     */
    public boolean hasDownloadUrls() {
        if (urlsInfo != null && urlsInfo.size() > 0) return true;
        if (urls != null && urls.size() > 0) return true;
        return false;
    }

    /**
     * Allowed only when no extra data is needed and the package kind is not protected or web. For
     * example, suggest_pkg 1 with suggest_extra 0 returns true, and suggest_pkg 5 returns false.
     */
    public boolean canDownloadFromStore() {
        if (suggest_extra != SuggestExtraData.NONE.id) return false;
        if (suggest_pkg == SuggestInstallPackage.FREE_PROTECTED.id) return false;
        if (suggest_pkg == SuggestInstallPackage.PAID_PROTECTED.id) return false;
        if (suggest_pkg == SuggestInstallPackage.WEB.id) return false;
        return true;
    }

    /**
     * Sums the four raw suggestion codes, leaving out gms. For example, install 2 with the others
     * 0 gives 2, so the result is true.
     */
    public boolean hasSuggest() {
        return suggest_extra + suggest_install + suggest_pkg + suggest_mod_tvc > 0;
    }

    public boolean hasSupportedMod() {
        if (mod_2) return true;
        if (modsInfo != null && modsInfo.size() > 0) return true;
        return false;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Writes compact JSON to the main json file that merge reads first. If toJson fails, null is
     * passed on to FileUtils.stringToFile.
     */
    public void persistent() {
        String json = toJson(this, true);
        FileUtils.stringToFile(LoaderConfig.getJsonFile(getPkgname()), json);
    }

    //endregion

    //region extra info classes
    public static class ModInfo implements Serializable {
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("pkgname")
        @Expose
        public String pkgname;
        @SerializedName("url")
        @Expose
        public String url;
        @SerializedName("urls")
        @Expose
        public Map<String, String> urls;
        @SerializedName("descs")
        @Expose
        public List<String> descs;
        @SerializedName("targetvc")
        @Expose
        public String targetvc;
        @SerializedName("vercode")
        @Expose
        public int vercode;
        @SerializedName("sandbox")
        @Expose
        public int sandbox = 155;

        public long lastime;
        public PluginManifest manifest;
        public String signBy;

        public String getTargetVCForPath() {
            // Maps the wildcard "*" to "_full" and returns any other value, including null,
            // unchanged.
            return TextUtils.equals(targetvc, "*") ? "_full" : targetvc;
        }

        public long getTime() {
            return lastime;
        }
    }

    public static class UrlInfo implements Serializable {
        @SerializedName("time")
        @Expose
        public String time;
        @SerializedName("vername")
        @Expose
        public String vername;
        @SerializedName("author")
        @Expose
        public String author;
        @SerializedName("var")
        @Expose
        public boolean var;
        @SerializedName("url")
        @Expose
        public String url;
        @SerializedName("host")
        @Expose
        public String host;
        @SerializedName("desc")
        @Expose
        public String desc;

    }

    public static class UpdateInfo implements Serializable {
        @SerializedName("url")
        @Expose
        public String url;
        @SerializedName("vername")
        @Expose
        public String lastVername;
        @SerializedName("vercode")
        @Expose
        public int lastVercode;
        @SerializedName("time")
        @Expose
        public long lastUpdate;
        @SerializedName("check")
        @Expose
        public long lastCheck;
    }

    public static class Supports implements Serializable {
        @SerializedName("pkg")
        @Expose
        public String pkgname;
        @SerializedName("time")
        @Expose
        public long lastGameTime;
        @SerializedName("mtime")
        @Expose
        public long lastModTime;
        @SerializedName("label")
        @Expose
        public String label;
        @SerializedName("group")
        @Expose
        public int group;

        @Override
        public boolean equals(@Nullable Object obj) {
            // Equality uses pkgname and both timestamps only; label and group are ignored. Any
            // other type falls back to identity through Object.equals.
            if (obj instanceof Supports) {
                return TextUtils.equals(pkgname, ((Supports) obj).pkgname)
                        && lastGameTime == ((Supports) obj).lastGameTime
                        && lastModTime == ((Supports) obj).lastModTime;
            }
            return super.equals(obj);
        }
    }

    public static class Promotion implements Serializable {
        @SerializedName("url")
        @Expose
        public String url;
        @SerializedName("pkg")
        @Expose
        public String pkgname;
        @SerializedName("group")
        @Expose
        public int group;
        @SerializedName("gid")
        @Expose
        public long gameid;
        @SerializedName("cid")
        @Expose
        public int cmid;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("desc")
        @Expose
        public String desc;
        @SerializedName("gifts")
        @Expose
        public List<String> gifts;

        public boolean hasMod;
        public long seed;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof Promotion) {
                // Identity is gameid, cmid, url and pkgname. Group, title, desc, gifts and the
                // runtime fields do not affect equality.
                return gameid == ((Promotion) obj).gameid && cmid == ((Promotion) obj).cmid &&
                        TextUtils.equals(url, ((Promotion) obj).url)
                        && TextUtils.equals(pkgname, ((Promotion) obj).pkgname);
            }
            return false;
        }
    }
    //endregion

    //region enums
    public enum SuggestExtraData {
        NONE(0), OBB(1), ASSETS(2);
        int id;

        SuggestExtraData(int id) {
            this.id = id;
        }

        /**
         * Any code other than 1 or 2, including negative values, maps to NONE; the other fromID
         * methods follow the same pattern.
         */
        public static SuggestExtraData fromID(int id) {
            switch (id) {
                case 1:
                    return OBB;
                case 2:
                    return ASSETS;
                default:
                    return NONE;
            }
        }
    }

    public enum SuggestInstallMode {
        NONE(0), SYSTEM(1), SANDBOX(2);
        int id;

        SuggestInstallMode(int id) {
            this.id = id;
        }

        public static SuggestInstallMode fromID(int id) {
            switch (id) {
                case 1:
                    return SYSTEM;
                case 2:
                    return SANDBOX;
                default:
                    return NONE;
            }
        }
    }

    public enum SuggestInstallPackage {
        NONE(0), FREE_SOURCE(1), PAID_SOURCE(2), FREE_PROTECTED(3), PAID_PROTECTED(4), WEB(5);
        int id;

        SuggestInstallPackage(int id) {
            this.id = id;
        }

        public static SuggestInstallPackage fromID(int id) {
            switch (id) {
                case 1:
                    return FREE_SOURCE;
                case 2:
                    return PAID_SOURCE;
                case 3:
                    return FREE_PROTECTED;
                case 4:
                    return PAID_PROTECTED;
                case 5:
                    return WEB;
                default:
                    return NONE;
            }
        }
    }

    public enum SuggestGMS {
        NONE(0), BLOCKGMS(1), FAKEGMS(2);
        int id;

        SuggestGMS(int id) {
            this.id = id;
        }

        public static SuggestGMS fromID(int id) {
            switch (id) {
                case 1:
                    return BLOCKGMS;
                case 2:
                    return FAKEGMS;
                default:
                    return NONE;
            }
        }
    }

    public enum SuggestModTarget {
        NONE(0), ALL(1), SPECIFY(2), FROM_NOW(3);
        int id;

        SuggestModTarget(int id) {
            this.id = id;
        }

        public static SuggestModTarget fromID(int id) {
            switch (id) {
                case 1:
                    return ALL;
                case 2:
                    return SPECIFY;
                case 3:
                    return FROM_NOW;
                default:
                    return NONE;
            }
        }
    }
    //endregion

    @NonNull
    @Override
    public String toString() {
        // Shows the last game time, the package name and the promotions list, which prints as
        // "null" when absent.
        return AppFileUtils.formatTimestamp(lastGameTime, R.string.app_date_ymdhms) + " --> pkg:" + pkgname + " --> prom:" + promotions;
    }
}
