package mod.loader.arm;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mod.loader.hook.FileOps;
import mod.loader.hook.HashUtils;
import mod.loader.hook.PrefsStore;
import mod.loader.hook.VirtualPackageManager;

public class LoaderConfig {
    public static int themeStyle = android.R.style.Theme_Material_Light_Dialog_Alert;
    public static int ALERT_THEME = themeStyle;
    public static int dialogTheme = themeStyle;
    public static long lastCheckTime = 0;
    public static long lastUpdateTime = 0;
    public static long lastSyncTime = 0;
    public static long lastFetchTime = 0;
    public static HashMap<String, String> signatureGroups = new HashMap<>();
    public static List<String> languages = new ArrayList<>();
    public static List<String> siteUrls = new ArrayList<>();
    public static HashMap<String, String> appStoreNames = new HashMap<>();
    public static HashMap<String, String> cloudLinkHtml = new HashMap<>();

    static {
        // 密钥签名组
        signatureGroups.put("6F822DA0B4DEB68C364E80244B4B1658", "GAMOD");
        signatureGroups.put("B0D590843A4BAF585E05C9F944D9AB01", "Team Alpha");
        signatureGroups.put("E4716E5C1D607BA2AD86A09BB9029B09", "Team Bravo");
        signatureGroups.put("7A238C6E49DC1C63CCBDF8DCD28C95EE", "Team Charlie");
        signatureGroups.put("8072323A054FE939618A4039AE34D30F", "Team Delta");
        signatureGroups.put("6A33E31F7F9DB114C0EEB326624F307E", "Team Echo");
        signatureGroups.put("50A993D86E797B64E18759AE7A39FF58", "Team Foxtrot");
    }

    /**
     * 常用语言环境、站点和应用商店列表
     */
    static {
        languages.add("en");
        languages.add("zh");
        siteUrls.add("https://www.epochconverter.com/");
        siteUrls.add("https://www.baidu.com/");
        siteUrls.add("https://www.icbc.com.cn/");
        siteUrls.add("https://www.bilibili.com/");
        appStoreNames.put("com.tencent.android.qqdownloader", "应用宝");
        appStoreNames.put("com.baidu.appsearch", "百度手机助手");
        appStoreNames.put("com.qihoo.appstore", "360手机助手");
        appStoreNames.put("com.pp.assistant", "PP助手");
        appStoreNames.put("com.goapk.market", "安智市场");
        appStoreNames.put("com.wandoujia.phonenix2", "豌豆荚");
        appStoreNames.put("com.sec.android.app.samsungapps", "三星市场");
        appStoreNames.put("com.oppo.market", "OPPO市场");
        appStoreNames.put("com.bbk.appstore", "VIVO市场");
        appStoreNames.put("com.huawei.appmarket", "华为市场");
        appStoreNames.put("com.xiaomi.market", "小米市场");
        appStoreNames.put("com.meizu.mstore", "魅族市场");
        appStoreNames.put("com.lenovo.leos.appstore", "联想市场");
        appStoreNames.put("zte.com.market", "中兴市场");
        appStoreNames.put("com.zhuoyi.market", "卓易市场");
        appStoreNames.put("com.nubia.neostore", "努比亚市场");
        appStoreNames.put("com.android.mobile.appstore", "美图市场");
        appStoreNames.put("com.aurora.store", "极光商店");
    }

    static {
        // 小飞机网盘
        cloudLinkHtml.put(".feijipan.com/s/", "<a href=\"https://www.feijipan.com/downloads\">小飞机网盘</a>无限速，大于500M请下载安装客户端");
        // 百度网盘
        cloudLinkHtml.put("/pan.baidu.com/s/", "<a href=\"https://pan.baidu.com/download#pan\">百度网盘：建议安装网盘客户端下载</a>");
        // 阿里云盘
        cloudLinkHtml.put(".aliyundrive.com/s/", "<a href=\"https://www.aliyundrive.com/download\">阿里云盘：建议安装网盘客户端下载</a>");
        // 123网盘
        cloudLinkHtml.put(".123pan.com/s/", "<a href=\"https://www.123pan.com/Downloadclient?type=App\">123云盘：无限速</a>");
        // 夸克网盘
        cloudLinkHtml.put("/pan.quark.cn/s/", "<a href=\"https://pan.quark.cn/\">夸克网盘</a>");
        // 蓝奏网盘
        cloudLinkHtml.put(".lanzou", "<a href=\"https://www.lanzou.com/\">蓝奏云</a>");
        // 115网盘
        cloudLinkHtml.put("/115.com/s/", "<a href=\"https://www.115.com/\">115网盘</a>");
        // 天翼云盘
        cloudLinkHtml.put("/cloud.189.cn/", "<a href=\"https://cloud.189.cn/web/static/download-client/index.html\">天翼云盘</a>");
        // 城通网盘
        cloudLinkHtml.put(".ctfile.com/f/", "<a href=\"https://www.ctfile.com/\">城通网盘</a>");
        cloudLinkHtml.put("/pdalife.com/", "<a href=\"https://pdalife.com//\">PDALIFE</a>");
        cloudLinkHtml.put("apkpure.", "<a href=\"https://apkpure.com//\">APKPURE</a>");
        cloudLinkHtml.put(".9game.", "阿里九游");
    }

    /**
     * 强制使用的Github镜像号码,为0时不强制使用
     */
    public static int forcedProxy = 0;

    public static String apkUrl = String.format("https://github.com/example-user/GAMOD/raw/master/%s.apk", "mod.loader.armv8a");


    /**
     * 返回视频目录
     */
    public static File getVideoDir() {
        return new File(getModSubDir("mod.loader.armv8a"), "videos");
    }


    /**
     * X5 内核缓存目录
     */
    public static File getX5CacheDir() {
        return new File(VirtualPackageManager.getUserRootDir(MyApp.getSandboxId()), "X5Cache/mod.loader.armv8a");
    }

    public static long getContentLength(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(1000);
            conn.connect();
            return conn.getContentLengthLong();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 在线应用信息活动记录文件
     */
    public static File getActiveJsonFile(String s) {
        return new File(MyApp.getInstance().getFilesDir(), s + "_active.json");
    }

    /**
     * 在线应用数据文件
     */
    public static File getBinFile(String pkg) {
        return new File(MyApp.getInstance().getFilesDir(), pkg + ".bin");
    }

    /**
     * 缓存目录
     */
    public static File getCacheDir() {
        return new File(getModRootDir(), "cache");
    }

    /**
     * 缓存目录下的 json 文件
     */
    public static File getCacheJsonFile(String pkg) {
        return new File(getCacheDir(), pkg + ".json");
    }

    /**
     * Mod 根目录下的 json 文件
     */
    public static File getJsonFile(String pkg) {
        return new File(getModRootDir(), pkg + ".json");
    }

    public static File getOnlineJsonFile(String pkg) {
        return new File(getModRootDir(), "online/" + pkg + ".json");
    }

    /**
     * 应用私有目录下的 GAMES 目录
     */
    public static File getAppGamesDir() {
        return new File(MyApp.getInstance().getFilesDir(), "GAMES");
    }

    /**
     * 游戏Mod根目录
     */
    public static File getModRootDir() {
        return new File(getAppGamesDir(), "mod.loader.armv8a");
    }

    public static String getGameConfigUrl(String pkg) {
        return applyGithubProxy(String.format("https://github.com/example-user/GAMOD/raw/master/%s/%s/cfg.json", "mod.loader.armv8a", pkg));
    }

    public static String getPromsConfigUrl() {
        return applyGithubProxy(String.format("https://github.com/example-user/GAMOD/raw/master/%s/%s/proms/cfg.json", "mod.loader.armv8a", "mod.loader.armv8a"));
    }

    public static String getIconUrl(String pkg) {
        return applyGithubProxy(String.format("https://github.com/example-user/GAMOD/raw/master/%s/%s/icon.png", "mod.loader.armv8a", pkg));
    }


    public static String getModFileUrl(String pkg, String version, String name, int newVersion) {
        return applyGithubProxy(String.format(Locale.US, "https://github.com/example-user/GAMOD/raw/master/%s/%s/vc%s/%s.v%d.mod",
                "mod.loader.armv8a", pkg, version, name, newVersion));
    }

    public static String getApkUrl() {
        return applyGithubProxy(apkUrl);
    }

    public static String getUpgradeUrl() {
        return applyGithubProxy(String.format("https://github.com/example-user/GAMOD/raw/master/%s/upgrade.json", "mod.loader.armv8a"));
    }

    /**
     * "*" 映射为 common 目录名
     */
    public static String toFolderName(String param) {
        if (TextUtils.equals(param, "*")) {
            return "common";
        }
        return param;
    }

    /**
     * 游戏图标存放缓存目录
     */
    public static File getNoMediaIconFile(String pkg) {
        return new File(getCacheGamesDir(), ".nomedia/" + pkg + ".png");
    }

    /**
     * 升级信息文件
     */
    public static File getUpgradeFile() {
        return new File(getModsLoaderDir(), "upgrade.json");
    }

    /**
     * 解析分享游戏URL地址
     */
    public static Pair<Integer, Long> parseShareUrl(String url) {
        url = url.substring(url.indexOf("share-")).replace(".html", "");
        String[] params = url.split("-");
        return new Pair<>(Integer.parseInt(params[1]), Long.parseLong(params[2]));
    }

    private static String toRawGithubUrl(String url) {
        return url.replace("https://github.com/", "https://raw.githubusercontent.com/")
                .replace("/example-user/GAMOD/raw/master/", "/example-user/GAMOD/master/");
    }

    /**
     * 把各 Mod 目录下的图标复制到游戏缓存目录
     */
    public static void copyIconsToCache() {
        File[] files = getModsLoaderDir().listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    File iconFile = new File(file, ".nomedia/icon.png");
                    if (iconFile.exists()) {
                        FileOps.copy(iconFile, new File(getCacheGamesDir(), ".nomedia/" + file.getName() + ".png"));
                    }
                }
            }
        }
    }

    public static int getResponseCode(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(1000);
            conn.connect();
            return conn.getResponseCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String buildModFileName(String pkg, int version) {
        return pkg + ".v" + version + ".mod";
    }

    public static String getVideosConfigUrl() {
        return applyGithubProxy(String.format("https://github.com/example-user/GAMOD/raw/master/%s/%s/videos/cfg.json", "mod.loader.armv8a", "mod.loader.armv8a"));
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String applyGithubProxy(String url) {
        int idx = PrefsStore.getInt("gitproxy", 0);
        if (forcedProxy > 0 && forcedProxy <= 9) {
            idx = forcedProxy;
        }
        forcedProxy = 0;
        if (getBaseUrl() != null) {
            return url.replace("https://github.com/example-user/GAMOD/raw/master/", getBaseUrl());
        }
        switch (idx) {
            case 0: {
                // 不使用镜像
                break;
            }
            case 1: {
                url = "https://gh.halonice.com/" + toRawGithubUrl(url);
                break;
            }
            case 2: {
                url = "https://gh.catmak.name/" + toRawGithubUrl(url);
                break;
            }
            case 3: {
                url = "https://ghfast.top/" + toRawGithubUrl(url);

                break;
            }
            case 4: {
                url = "http://hk1-proxy.gitwarp.com:8888/" + toRawGithubUrl(url);
                break;
            }
            case 5: {
                url = url.replace("https://github.com/", "https://gcore.jsdelivr.net/gh/")
                        .replace("/example-user/GAMOD/raw/master/", "/example-user/GAMOD@master/");
                break;
            }
            case 6: {
                url = "http://jp1-proxy.gitwarp.com:8123/" + toRawGithubUrl(url);
                break;
            }
            case 7: {
                url = "https://cdn.gh-proxy.org/" + toRawGithubUrl(url);
                break;
            }
            case 8: {
                url = "https://proxy.gitwarp.com/" + toRawGithubUrl(url);
                break;
            }
            case 9: {
                url = "https://v6.gh-proxy.org/" + toRawGithubUrl(url);
                break;
            }
            case 10: {
                url = url.replace("http://github.sagolu.top/", "https://raw.gitmirror.com/");
            }
        }
        return url;
    }

    /**
     * The base address that stands for every server (system property mod.loader.base, e.g.
     * http://127.0.0.1:8000/); null = the code's own addresses
     */
    public static String getBaseUrl() {
        return System.getProperty("mod.loader.base");
    }

    public static String buildGameInfoUrl(long gameId, int cmId) {
        if (getBaseUrl() != null) {
            return String.format(Locale.US, "%sapi/ugm/game/info?gameId=%d&cmId=%d", getBaseUrl(), gameId, cmId);
        }
        return String.format(Locale.US, "https://goldpage.9game.cn/api/ugm/game/info?gameId=%d&cmId=%d", gameId, cmId);
    }

    public static String buildShareUrl(int outerCmId, long gameId) {
        return String.format(Locale.getDefault(), "https://ugame.9game.cn/game/share-%d-%d.html", outerCmId, gameId);
    }

    /**
     * 分享签名
     */
    public static String getSignatureGroup(PackageInfo pkg) {
        try {
            return getSignatureGroupName(pkg.signatures[0]);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getSignatureGroupName(Signature sign) {
        String sha = HashUtils.digestHex(sign.toByteArray());
        return signatureGroups.get(sha);
    }

    /**
     * 游戏配置文件cfg.json
     */
    public static File getGameConfigFile(long gameId) {
        return new File(LoaderConfig.getGameDir(gameId), "cfg.json");
    }

    /**
     * 游戏目录
     */
    public static File getGameDir(long gameId) {
        return new File(getNineGameDir(), Long.toString(gameId));
    }

    /**
     * 游戏图标文件icon.png
     */
    public static File getGameIconFile(long pkg) {
        return new File(LoaderConfig.getGameDir(pkg), ".nomedia/icon.png");
    }

    /**
     * 九游游戏根目录
     */
    public static File getNineGameDir() {
        return new File(VirtualPackageManager.getUserRootDir(MyApp.getSandboxId()), "9Game/mod.loader.armv8a");
    }

    /**
     * 游戏缓存目录
     */
    public static File getGameDirForName(String str) {
        return new File(LoaderConfig.getCacheModDir(), str);
    }

    /**
     * 游戏封面图片
     */
    public static File getGameCoverFile(String str) {
        return new File(LoaderConfig.getGameDirForName(str), "/cfg.png");
    }


    /**
     * 游戏缓存根目录
     */
    public static File getCacheGamesDir() {
        return new File(VirtualPackageManager.getUserRootDir(MyApp.getSandboxId()), "GAMES");
    }

    /**
     * 游戏缓存根目录下的 mod.loader.armv8a 目录
     */
    public static File getCacheModDir() {
        return new File(getCacheGamesDir(), "mod.loader.armv8a");
    }

    public static File getModConfigFile(String pkg) {
        return new File(LoaderConfig.getModsLoaderDir(), pkg + "/cfg.json");
    }

    public static File getCommonDir() {
        return new File(LoaderConfig.getModsLoaderDir(), "common");
    }

    public static File getModSubDir(String pkg) {
        return new File(LoaderConfig.getModsLoaderDir(), pkg);
    }

    public static File getVersionDir(String pkg, String newVersion) {
        return new File(getModSubDir(toFolderName(pkg)), "vc" + newVersion);
    }

    /**
     * 插件测试目录 -> /sdcard/ggtest/plugin
     */
    public static File getPluginTestDir() {
        return new File(Environment.getExternalStorageDirectory(), "ggtest/plugin");
    }

    public static File getModsDir() {
        return new File(VirtualPackageManager.getUserRootDir(MyApp.getSandboxId()), "MODS");
    }

    public static File getModsLoaderDir() {
        return new File(getModsDir(), "mod.loader.armv8a");
    }

    public static File getAppInfoFile(String pkg) {
        return new File(LoaderConfig.getModSubDir(pkg), "appinfo.json");
    }

    public static File getPromsDir() {
        return new File(LoaderConfig.getModSubDir("mod.loader.armv8a"), "proms");
    }

    public static File getPromsNoMediaDir() {
        return new File(LoaderConfig.getModSubDir("mod.loader.armv8a"), "proms/.nomedia");
    }

    public static File getExternalUpgradeFile() {
        return new File(Environment.getExternalStorageDirectory(), "upgrade.json");
    }

    public enum GITHUB_PROXY {
        GITHUB_NO_PROXY,
        GITHUB_PROXY_1,
        GITHUB_PROXY_2,
        GITHUB_PROXY_3,
        GITHUB_PROXY_4,
        GITHUB_PROXY_5,
        GITHUB_PROXY_6,
        GITHUB_PROXY_7,
        GITHUB_PROXY_8,
        GITHUB_PROXY_9,
        GITHUB_PROXY_10,
        GITHUB_PROXY_11,
        GITHUB_PROXY_12
    }

    public enum HelpType {
        CLIENT("client.json"),
        INSTALLER("installer.json"),
        CHANGELOG("changelog.json"),
        NETWORK("network.json");


        public String value;

        HelpType(String value) {
            this.value = value;
        }
    }
}
