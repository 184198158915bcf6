package mod.loader.hook;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.melvabex.sandbox.p.FileUtils;
import com.melvabex.sandbox.p.PluginManifest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOf9Game;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfModFile$SUPPORT_ABI;
import mod.loader.arm.ui.bean.BeanOfPromo;
import mod.loader.arm.ui.bean.utils.XapkFile;

public class OnlineCfgManager {
    private static long elapsedBaseline;
    private static OnlineCfgManager instance;
    private static boolean loaded;
    private static long serverTime;
    static HashSet<String> downloadingPkgs = new HashSet<>();
    private Handler handler;
    private int lastCmid;
    private BeanOfGameDetail selfDetail;
    private boolean firstLoad = true;
    private final List<WeakReference<DetailListener>> detailListeners = new ArrayList<>();
    private final List<WeakReference<ReloadListener>> reloadListeners = new ArrayList<>();
    private final List<WeakReference<PromoListener>> promoListeners = new ArrayList<>();
    private final List<WeakReference<SyncListener>> syncListeners = new ArrayList<>();
    private final HashMap<String, BeanOfGameDetail.Supports> supportsByPkg = new HashMap<>();
    private final HashMap<String, Set<String>> tagIndex = new HashMap<>();
    private final HashMap<String, Set<String>> dateIndex = new HashMap<>();
    private final HashMap<String, Set<String>> publisherIndex = new HashMap<>();
    private final HashMap<String, Long> gameIds = new HashMap<>();
    private final HashSet<String> localPkgs = new HashSet<>();
    private final LinkedList<String> pendingQueue = new LinkedList<>();
    private final LinkedList<String> priorityQueue = new LinkedList<>();
    int recentCount = 0;
    boolean countDirty = true;

    public interface DetailListener {
        void onDetailUpdated(BeanOfGameDetail detail);

        void onLabelResolved(String pkg, String label);

        void onPackageUpdated(String pkg);
    }

    public interface PromoListener {
        void onPromoChanged();
    }

    public interface ReloadListener {
        void onReloaded();
    }

    public interface SyncListener {
        void onSynced();
    }

    public void scanDirectory(File root, boolean includeInternal) {
        System.currentTimeMillis();
        LinkedList<File> queue = new LinkedList<>();
        int baseDepth = root.getAbsolutePath().split("/").length;
        queue.add(root);
        while (!queue.isEmpty()) {
            File current = queue.remove();
            if (current.exists()) {
                if (current.isDirectory()) {
                    int depth = current.getAbsolutePath().split("/").length - baseDepth;
                    if (depth < 3) {
                        File[] children = current.listFiles();
                        if (children != null && children.length != 0) {
                            queue.addAll(Arrays.asList(children));
                        }
                    }
                } else {
                    installPlugin(current, includeInternal);
                }
            }
        }
    }

    public void installPlugin(File apk, boolean isInternalPlugin) {
        if (XapkFile.isApkFile(apk.getName())) {
            PluginManifest manifest = new PluginManifest(MyApp.getContext(), apk.getAbsolutePath());
            if (!manifest.isModFile()) {
                return;
            }
            String sigKey = HashUtils.hash(manifest.packageInfo.signatures[0].toByteArray());
            if (!LoaderConfig.signatureGroups.containsKey(sigKey)) {
                return;
            }
            BeanOfModFile$SUPPORT_ABI abi = AppFileUtils.detectAbi(apk.getAbsolutePath());
            if (abi == BeanOfModFile$SUPPORT_ABI.armv7a) {
                return;
            }
            if (abi == BeanOfModFile$SUPPORT_ABI.armv8a) {
                String pkgName = manifest.getTargetPackageName();
                try (net.lingala.zip4j.ZipFile reader = new net.lingala.zip4j.ZipFile(apk)) {
                    net.lingala.zip4j.model.FileHeader configEntry = reader.getFileHeader("assets/cfg.json");
                    if (configEntry != null) {
                        try (java.io.InputStream in = reader.getInputStream(configEntry)) {
                            FileUtils.copyToFile(in, LoaderConfig.getCacheJsonFile(pkgName));
                            BeanOfGameDetail detail = BeanOfGameDetail.fromJsonFile(LoaderConfig.getCacheJsonFile(pkgName));
                            detail.lastGameTime--;
                            detail.promotions = null;
                            String json = BeanOfGameDetail.toJson(detail);
                            FileUtils.stringToFile(LoaderConfig.getModConfigFile(pkgName), json);
                            in.close();
                        }
                        if (!this.supportsByPkg.containsKey(pkgName)) {
                            synchronized (this.localPkgs) {
                                this.localPkgs.add(pkgName);
                                MmkvPreferences.putStringSet("locals", this.localPkgs);
                            }
                        }
                    }
                    reader.close();
                    if (isInternalPlugin) {
                        FileUtils.rm(LoaderConfig.getJsonFile(pkgName));
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.equals(pkgName, "*") && !TextUtils.isEmpty(pkgName)) {
                    try (net.lingala.zip4j.ZipFile reader2 = new net.lingala.zip4j.ZipFile(apk)) {
                        net.lingala.zip4j.model.FileHeader iconEntry = reader2.getFileHeader("res/drawable/icon.png");
                        if (iconEntry != null) {
                            try (java.io.InputStream in2 = reader2.getInputStream(iconEntry)) {
                                FileUtils.copyToFile(in2, LoaderConfig.getNoMediaIconFile(pkgName));
                                in2.close();
                            }
                        }
                        reader2.close();
                    } catch (Exception e) {
                    }
                }
                String vercode = manifest.getTargetVercodeForPath();
                File modDir = LoaderConfig.getVersionDir(pkgName, vercode);
                String baseName = LoaderConfig.buildModFileName(manifest.getPackageName(), manifest.getVercode());
                File dest2 = new File(modDir, baseName);
                if (TextUtils.equals(apk.getAbsolutePath(), dest2.getAbsolutePath())) {
                    return;
                }
                if (FileUtils.copyFile(apk, dest2)) {
                    FileUtils.rm(apk);
                }
            }
        }
    }

    public static OnlineCfgManager getInstance() {
        synchronized (OnlineCfgManager.class) {
            OnlineCfgManager res = instance;
            if (res == null) {
                OnlineCfgManager r1 = new OnlineCfgManager();
                instance = r1;
                return r1;
            }
            return res;
        }
    }

    public int getCmid() {
        return this.lastCmid;
    }

    public long getGameId(String pkg) {
        Long res = this.gameIds.get(pkg);
        return res != null ? res.longValue() : 0L;
    }

    public Collection<String> getTrackedPackages() {
        return this.gameIds.keySet();
    }

    public BeanOfGameDetail getSelfDetail() {
        return this.selfDetail;
    }

    public List<BeanOfGameDetail.Promotion> getPromotions() {
        BeanOfGameDetail n = this.selfDetail;
        if (n != null && n.promotions != null) {
            return n.promotions;
        }
        return new ArrayList<>();
    }

    private static Integer getGroup(BeanOfGameDetail.Promotion p) { return p.group; }
    private static Long getSeed(BeanOfGameDetail.Promotion p) { return p.seed; }

    private void processPromotions(BeanOfGameDetail src) {
        if (src != null) {
            List<BeanOfGameDetail.Promotion> list = src.promotions;
            if (list != null) {
                long start = System.currentTimeMillis();
                boolean hasInstallCandidate = false;
                PackageManager pm = MyApp.getContext().getPackageManager();
                for (BeanOfGameDetail.Promotion promo : src.promotions) {
                    if (!TextUtils.isEmpty(promo.url)) {
                        Pair<Integer, Long> ids = LoaderConfig.parseShareUrl(promo.url);
                        promo.cmid = ids.first.intValue();
                        promo.gameid = ids.second.longValue();
                    } else {
                        promo.url = LoaderConfig.buildShareUrl(promo.cmid, promo.gameid);
                    }
                    this.lastCmid = promo.cmid;
                    this.gameIds.put(promo.pkgname, Long.valueOf(promo.gameid));
                    GameInfoLoader.getInstance().sendLoad(promo.gameid, promo.cmid);
                    BeanOfGameDetail detail = BeanOfGameDetail.merge(promo.pkgname);
                    if (detail.lastGameTime > 1109898780000L) {
                        promo.seed = detail.lastGameTime;
                        promo.group = 99;
                    } else {
                        promo.seed = (long) (Math.random() * 1.10989878E12d);
                    }
                    try {
                        PackageInfo pi = pm.getPackageInfo(promo.pkgname, 0);
                        long apkTime = new File(pi.applicationInfo.sourceDir).lastModified();
                        promo.seed = Math.max(promo.seed, apkTime) + 20000000000000L;
                    } catch (Exception e) {
                    }
                    hasInstallCandidate = true;
                }
                if (hasInstallCandidate) {
                    CollectionUtils.sortBy(src.promotions, ComparatorFactory.comparingKeyReversed(OnlineCfgManager::getGroup, true), ComparatorFactory.comparingKeyReversed(OnlineCfgManager::getSeed, true));
                }
                src.promotions.size();
                AppFileUtils.formatDuration(System.currentTimeMillis() - start);
                return;
            }
        }
        return;
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                refreshServerTime(false);
                loadSelfDetail();
                this.handler.sendEmptyMessage(5);
                synchronized (this.pendingQueue) {
                    this.pendingQueue.addAll(collectPendingPackages());
                }
                this.handler.sendEmptyMessage(3);
                break;
            case 1:
                refreshServerTime(false);
                String pkg = null;
                synchronized (this.priorityQueue) {
                    pkg = this.priorityQueue.pollFirst();
                }
                if (!TextUtils.isEmpty(pkg)) {
                    syncPackage(pkg, true);
                } else {
                    synchronized (this.pendingQueue) {
                        pkg = this.pendingQueue.pollFirst();
                    }
                    if (!TextUtils.isEmpty(pkg)) {
                        syncPackage(pkg, false);
                    }
                }
                break;
            case 2:
                refreshServerTime(false);
                initClient(((Integer) msg.obj).intValue());
                break;
            case 3:
                refreshServerTime(false);
                syncPromo();
                this.handler.removeMessages(3);
                break;
            case 4:
                refreshServerTime(true);
                break;
            case 5:
                refreshServerTime(false);
                ResourceFetcher.fetchVideos();
                notifySyncListeners();
                this.handler.removeMessages(5);
                break;
        }
        synchronized (this.pendingQueue) {
            if (this.pendingQueue.size() > 0) {
                this.handler.sendEmptyMessage(1);
            }
        }
        return false;
    }

    private void processSupports(BeanOfGameDetail n, boolean isUpgrade) {
        if (n.supports != null && n.supports.size() > 0) {
            long start = System.currentTimeMillis();
            int installCount = this.localPkgs.size();
            synchronized (this.supportsByPkg) {
                this.supportsByPkg.clear();
                for (BeanOfGameDetail.Supports s : n.supports) {
                    this.supportsByPkg.put(s.pkgname, s);
                    synchronized (this.localPkgs) {
                        this.localPkgs.remove(s.pkgname);
                    }
                    if (isUpgrade) {
                        BeanOfGameDetail detail = BeanOfGameDetail.merge(s.pkgname);
                        indexDetail(detail);
                        if (detail.lastGameTime < s.lastGameTime) {
                            this.handler.obtainMessage(1, s.pkgname).sendToTarget();
                        }
                        scheduleDownload(s.pkgname, detail.lastGameTime < s.lastGameTime);
                    }
                }
            }
            if (installCount != this.localPkgs.size()) {
                MmkvPreferences.putStringSet("locals", this.localPkgs);
            }
            this.supportsByPkg.size();
            AppFileUtils.formatDuration(System.currentTimeMillis() - start);
        }
    }

    private void indexDetail(BeanOfGameDetail detail) {
        if (detail != null && !TextUtils.equals("mod.loader.armv8a", detail.pkgname)) {
            synchronized (this.dateIndex) {
                String dateKey = AppFileUtils.formatTimestamp(detail.lastGameTime, R.string.app_date_ym_tag);
                this.dateIndex.computeIfAbsent(dateKey, OnlineCfgManager::newDateSet).add(detail.pkgname);
            }
            synchronized (this.publisherIndex) {
                if (!TextUtils.isEmpty(detail.publisher)) {
                    this.publisherIndex.computeIfAbsent(detail.publisher, OnlineCfgManager::newPublisherSet).add(detail.pkgname);
                }
            }
            if (detail.tags != null && detail.tags.size() != 0) {
                synchronized (this.tagIndex) {
                    for (String tag : detail.tags) {
                        this.tagIndex.computeIfAbsent(tag, OnlineCfgManager::newTagSet).add(detail.pkgname);
                    }
                }
            }
        }
    }

    private void notifyLabelChanged(String pkg) {
        String label = resolveLabel(pkg);
        synchronized (this.detailListeners) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            this.detailListeners.forEach(ref -> postLabel(uiHandler, pkg, label, ref));
        }
    }

    private static void postLabel(Handler uiHandler, String pkg, String label, WeakReference<DetailListener> ref) {
        DetailListener lsn = ref.get();
        if (lsn == null) {
            return;
        }
        uiHandler.post(() -> {
            dispatchLabelResolved(lsn, pkg, label);
        });
    }

    public String resolveLabel(String pkg) {
        BeanOfGameDetail.Supports s = this.supportsByPkg.get(pkg);
        if (s != null && !TextUtils.isEmpty(s.label)) {
            return s.label;
        }
        if (this.gameIds.get(pkg) != null) {
            BeanOf9Game game = BeanOf9Game.fromJsonFile(LoaderConfig.getGameConfigFile(this.gameIds.get(pkg).longValue()));
            if (game != null && game.data != null && game.data.game != null) {
                pkg = game.data.game.gameName;
            }
        }
        return pkg;
    }

    public String getLabel(String pkg) {
        BeanOfGameDetail.Supports s = this.supportsByPkg.get(pkg);
        return s != null ? s.label : null;
    }

    public String getLabelOrPkg(String pkg) {
        BeanOfGameDetail.Supports s = this.supportsByPkg.get(pkg);
        if (s != null) {
            return s.label;
        }
        return pkg;
    }

    public boolean isSupported(String pkg) {
        return this.supportsByPkg.containsKey(pkg);
    }

    private void loadSelfDetail() {
        boolean isUpgrade = LoaderConfig.getResponseCode(LoaderConfig.getUpgradeUrl()) == 200;
        BeanOfGameDetail fresh = ResourceFetcher.fetchGameDetail("mod.loader.armv8a");
        if (fresh != null) {
            if (!this.firstLoad && fresh.lastGameTime <= this.selfDetail.lastGameTime && this.selfDetail.lastGameTime <= 10000000000000L) {
                notifyDetailListeners(this.selfDetail);
                this.handler.sendEmptyMessage(3);
                return;
            }
            this.countDirty = true;
            this.firstLoad = false;
            BeanOfGameDetail n = fresh;
            this.selfDetail = n;
            n.pkgvercode = 253;
            processSupports(n, isUpgrade);
            processPromotions(this.selfDetail);
            String json = BeanOfGameDetail.toJson(fresh, true);
            FileUtils.stringToFile(LoaderConfig.getJsonFile("mod.loader.armv8a"), json);
        }
        notifyDetailListeners(this.selfDetail);
        this.handler.sendEmptyMessage(3);
    }

    private void notifyDetailListeners(BeanOfGameDetail d) {
        synchronized (this.detailListeners) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            this.detailListeners.forEach(ref -> postDetail(uiHandler, d, ref));
        }
    }

    private static void postDetail(Handler uiHandler, BeanOfGameDetail d, WeakReference<DetailListener> ref) {
        DetailListener lsn = ref.get();
        if (lsn == null) {
            return;
        }
        uiHandler.post(() -> {
            dispatchDetail(lsn, d);
        });
    }

    private void syncPromo() {
        int code = LoaderConfig.getResponseCode(LoaderConfig.getPromsConfigUrl());
        if (code != 200) {
            return;
        }
        BeanOfPromo prev = BeanOfPromo.load();
        BeanOfPromo curr = ResourceFetcher.fetchPromo();
        if (curr == null) {
            return;
        }
        if (prev == null || prev.timestamp < curr.timestamp || !BeanOfPromo.isCoverValid()) {
            FileUtils.rm(BeanOfPromo.getCover());
        }
        if (!BeanOfPromo.getCover().exists()) {
            ResourceFetcher.downloadToCache(curr.bannerUrl, BeanOfPromo.getCover());
        }
        if (prev == null || prev.timestamp < curr.timestamp) {
            notifyPromoListeners();
        }
    }

    private void notifyPromoListeners() {
        synchronized (this.promoListeners) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            this.promoListeners.forEach(ref -> postPromo(uiHandler, ref));
        }
    }

    private static void postPromo(Handler uiHandler, WeakReference<PromoListener> ref) {
        PromoListener lsn = ref.get();
        if (lsn == null) {
            return;
        }
        uiHandler.post(() -> {
            dispatchPromo(lsn);
        });
    }

    private void initClient(int cmid) {
        // Mode 2 only re-notifies once the configuration has already been loaded.
        if (cmid == 2 && loaded) {
            LoaderConfig.copyIconsToCache();
            notifyReloadListeners();
            return;
        }
        Analytics.getInstance().logEvent("InitialClient");
        if (cmid == 1 || MmkvPreferences.getLong("cfg_init") < 1781339837942L) {
            com.bumptech.glide.Glide.get(MyApp.getContext()).clearDiskCache();
            if (cmid == 1) {
                FileUtils.rm(LoaderConfig.getModRootDir());
            }
            scanDirectory(LoaderConfig.getModsDir(), false);
        }
        scanDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), false);
        scanDirectory(LoaderConfig.getPluginTestDir(), true);
        if (cmid == 1 || MmkvPreferences.getLong("cfg_init") < 1781339837942L) {
            MmkvPreferences.putLong("cfg_init", 1781339837942L);
            if (cmid != 1) {
                MmkvPreferences.remove("gitproxy");
            }
        }
        this.tagIndex.clear();
        BeanOfGameDetail n = BeanOfGameDetail.merge("mod.loader.armv8a");
        this.selfDetail = n;
        n.pkgvercode = 253;
        this.localPkgs.addAll(MmkvPreferences.getStringSet("locals"));
        processPromotions(this.selfDetail);
        processSupports(this.selfDetail, false);
        loaded = true;
        LoaderConfig.copyIconsToCache();
        notifyReloadListeners();
        if (cmid == 1) {
            scheduleRefresh();
        }
    }

    private void scheduleDownload(String pkg, boolean force) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        synchronized (downloadingPkgs) {
            if (downloadingPkgs.contains(pkg)) {
                return;
            }
        }
        new Thread(() -> {
            downloadApk(pkg, force);
        }).start();
    }

    private void downloadApk(String pkg, boolean force) {
        File iconFile = LoaderConfig.getNoMediaIconFile(pkg);
        String url = LoaderConfig.getIconUrl(pkg);
        // A valid cached icon is kept unless its size differs from the remote one.
        if (!force && iconFile.exists() && BitmapUtils.decodeFile(iconFile) != null) {
            long remoteLength = LoaderConfig.getContentLength(url);
            if (remoteLength == -1L || iconFile.length() == remoteLength) {
                return;
            }
        }
        synchronized (downloadingPkgs) {
            if (!downloadingPkgs.add(pkg)) {
                return;
            }
        }
        File tmpFile = new File(iconFile.getAbsolutePath() + ".1");
        new com.liulishuo.okdownload.DownloadTask.Builder(LoaderConfig.getIconUrl(pkg), tmpFile.getParentFile()).setFilename(tmpFile.getName()).setPriority(7).build().execute(ResourceFetcher.emptyCallback);
        if (tmpFile.exists() && BitmapUtils.decodeFile(tmpFile) != null) {
            FileOps.replaceFile(tmpFile, iconFile);
        }
        synchronized (downloadingPkgs) {
            downloadingPkgs.remove(pkg);
        }
        notifyPackageUpdated(pkg);
    }

    private void notifyPackageUpdated(String pkg) {
        synchronized (this.detailListeners) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            this.detailListeners.forEach(ref -> postPackage(uiHandler, pkg, ref));
        }
    }

    private static void postPackage(Handler uiHandler, String pkg, WeakReference<DetailListener> ref) {
        DetailListener lsn = ref.get();
        if (lsn == null) {
            return;
        }
        uiHandler.post(() -> {
            dispatchPackageUpdated(lsn, pkg);
        });
    }

    private void syncPackage(String pkg, boolean force) {
        if (!force) {
            synchronized (this.supportsByPkg) {
                BeanOfGameDetail.Supports local = this.supportsByPkg.get(pkg);
                if (local == null) {
                    return;
                }
                BeanOfGameDetail merged = BeanOfGameDetail.merge(pkg);
                if (local.lastGameTime <= merged.lastGameTime) {
                    if (!LoaderConfig.getNoMediaIconFile(pkg).exists()) {
                        scheduleDownload(pkg, false);
                    }
                    return;
                }
                String remoteDate = AppFileUtils.formatTimestamp(local.lastGameTime, R.string.app_date_ymd);
                String localDate = AppFileUtils.formatTimestamp(merged.lastGameTime, R.string.app_date_ymd);
            }
        }
        notifyLabelChanged(pkg);
        BeanOfGameDetail fresh = ResourceFetcher.fetchGameDetail(pkg);
        if (fresh == null) {
            fresh = null;
        } else {
            synchronized (this.supportsByPkg) {
                BeanOfGameDetail.Supports entry = this.supportsByPkg.get(pkg);
                if (entry != null) {
                    entry.label = fresh.getLabel();
                    entry.lastGameTime = fresh.lastGameTime;
                    if (System.currentTimeMillis() - entry.lastModTime < 604800000) {
                        this.countDirty = true;
                    }
                }
            }
            indexDetail(fresh);
            FileUtils.stringToFile(LoaderConfig.getJsonFile(pkg), BeanOfGameDetail.toJson(fresh, true));
        }
        notifyDetailListeners(fresh);
        scheduleDownload(pkg, false);
    }

    private void notifyReloadListeners() {
        synchronized (this.reloadListeners) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            this.reloadListeners.forEach(ref -> postReload(uiHandler, ref));
        }
    }

    private static void postReload(Handler uiHandler, WeakReference<ReloadListener> ref) {
        ReloadListener lsn = ref.get();
        if (lsn == null) {
            return;
        }
        uiHandler.post(() -> {
            dispatchReload(lsn);
        });
    }

    private void notifySyncListeners() {
        synchronized (this.syncListeners) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            this.syncListeners.forEach(ref -> postSync(uiHandler, ref));
        }
    }

    private static void postSync(Handler uiHandler, WeakReference<SyncListener> ref) {
        SyncListener lsn = ref.get();
        if (lsn == null) {
            return;
        }
        uiHandler.post(() -> {
            dispatchSync(lsn);
        });
    }

    public Set<String> getSupportedPackages() {
        Set<String> set = new HashSet<>();
        synchronized (this.supportsByPkg) {
            set.addAll(this.supportsByPkg.keySet());
        }
        return set;
    }

    public Set<String> collectPendingPackages() {
        Set<String> set = new HashSet<>();
        synchronized (this.supportsByPkg) {
            set.addAll(this.supportsByPkg.keySet());
        }
        synchronized (this.gameIds) {
            set.addAll(this.gameIds.keySet());
        }
        synchronized (this.localPkgs) {
            set.addAll(this.localPkgs);
        }
        return set;
    }

    private static Set newDateSet(String key) {
        return new HashSet<>();
    }

    private static Set newPublisherSet(String key) {
        return new HashSet<>();
    }

    private static Set newTagSet(String key) {
        return new HashSet<>();
    }

    public Set<String> searchPackages(String query) {
        Set<String> results = new HashSet<>();
        synchronized (this.tagIndex) {
            Set<String> tagMatches = this.tagIndex.get(query);
            if (tagMatches != null) {
                results.addAll(tagMatches);
            }
        }
        synchronized (this.dateIndex) {
            Set<String> dateMatches = this.dateIndex.get(query);
            if (dateMatches != null) {
                results.addAll(dateMatches);
            }
        }
        synchronized (this.publisherIndex) {
            Set<String> pubMatches = this.publisherIndex.get(query);
            if (pubMatches != null) {
                results.addAll(pubMatches);
            }
        }
        return results;
    }

    public void addDetailListener(DetailListener listener) {
        synchronized (this.detailListeners) {
            this.detailListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeDetailListener(DetailListener listener) {
        synchronized (this.detailListeners) {
            this.detailListeners.removeIf(ref -> isDetailRefStale(listener, ref));
        }
    }

    public void addPromoListener(PromoListener listener) {
        synchronized (this.promoListeners) {
            this.promoListeners.add(new WeakReference<>(listener));
        }
    }

    public void removePromoListener(PromoListener listener) {
        synchronized (this.promoListeners) {
            this.promoListeners.removeIf(ref -> isPromoRefStale(listener, ref));
        }
    }

    public void addSyncListener(SyncListener listener) {
        synchronized (this.syncListeners) {
            this.syncListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeSyncListener(SyncListener listener) {
        synchronized (this.syncListeners) {
            this.syncListeners.removeIf(ref -> isSyncRefStale(listener, ref));
        }
    }

    public void addReloadListener(ReloadListener listener) {
        synchronized (this.reloadListeners) {
            this.reloadListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeReloadListener(ReloadListener listener) {
        synchronized (this.reloadListeners) {
            this.reloadListeners.removeIf(ref -> isReloadRefStale(listener, ref));
        }
    }

    public static long currentServerTime() {
        long j = serverTime;
        if (j == 0) {
            return Long.MAX_VALUE;
        }
        long base = j;
        return SystemClock.elapsedRealtime() + base + (-elapsedBaseline);
    }

    public static boolean isServerTimeValid() {
        return serverTime > 1781339837942L;
    }

    public void refreshServerTime(boolean force) {
        if (force || serverTime == 0) {
            serverTime = AppFileUtils.fetchNetworkTime();
            elapsedBaseline = SystemClock.elapsedRealtime();
            AppFileUtils.formatTimestamp(serverTime, R.string.app_date_ymdhm);
            CdkKey.refresh(serverTime);
        }
        if (serverTime == 0 || SystemClock.elapsedRealtime() - elapsedBaseline > 600000) {
            this.handler.sendEmptyMessageDelayed(4, 5000L);
        }
    }

    /** Counts supported packages whose mod was updated within the last seven days. */
    public int getRecentCount() {
        synchronized (this.supportsByPkg) {
            if (!this.countDirty) {
                return this.recentCount;
            }
            this.countDirty = false;
            this.recentCount = 0;
            for (BeanOfGameDetail.Supports s : this.supportsByPkg.values()) {
                if (System.currentTimeMillis() - s.lastModTime < 604800000L) {
                    this.recentCount++;
                }
            }
        }
        return this.recentCount;
    }

    public BeanOfGameDetail.Supports getSupports(String pkg) {
        synchronized (this.supportsByPkg) {
            return this.supportsByPkg.get(pkg);
        }
    }

    public boolean isLocal(String pkg) {
        boolean contains;
        synchronized (this.localPkgs) {
            contains = this.localPkgs.contains(pkg);
        }
        return contains;
    }

    public Set<String> getTagNames() {
        Set<String> keySet;
        synchronized (this.tagIndex) {
            keySet = this.tagIndex.keySet();
        }
        return keySet;
    }

    public String getGroupName(int gid) {
        if (gid == 99) {
            return "新";
        }
        Map<Integer, String> m = this.selfDetail.groups;
        if (m == null) {
            return null;
        }
        return m.get(Integer.valueOf(gid));
    }

    public void startHandler() {
        HandlerThread thread = new HandlerThread("onlinecfgs");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this::handleMessage);
    }

    public void enqueuePending(String pkg) {
        synchronized (this.pendingQueue) {
            this.pendingQueue.add(0, pkg);
        }
        this.handler.sendEmptyMessage(1);
    }

    public void enqueuePriority(String pkg) {
        synchronized (this.priorityQueue) {
            this.priorityQueue.add(0, pkg);
        }
        this.handler.sendEmptyMessage(1);
    }

    public void scheduleRefresh() {
        this.handler.sendEmptyMessage(0);
    }

    public void requestSync() {
        this.handler.sendEmptyMessage(5);
    }

    public void requestPromoCheck() {
        this.handler.sendEmptyMessage(3);
    }

    public void requestInitForCmid(int cmid) {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.obtainMessage(2, Integer.valueOf(cmid)).sendToTarget();
    }

    private static boolean isDetailRefStale(DetailListener listener, WeakReference ref) {
        return ref == null || ref.get() == null || ref.get() == listener;
    }

    private static boolean isPromoRefStale(PromoListener listener, WeakReference ref) {
        return ref == null || ref.get() == null || ref.get() == listener;
    }

    private static boolean isReloadRefStale(ReloadListener listener, WeakReference ref) {
        return ref == null || ref.get() == null || ref.get() == listener;
    }

    private static boolean isSyncRefStale(SyncListener listener, WeakReference ref) {
        return ref == null || ref.get() == null || ref.get() == listener;
    }

    private static void dispatchLabelResolved(DetailListener lsn, String pkg, String label) {
        lsn.onLabelResolved(pkg, label);
    }

    private static void dispatchDetail(DetailListener lsn, BeanOfGameDetail d) {
        lsn.onDetailUpdated(d);
    }

    private static void dispatchPackageUpdated(DetailListener lsn, String pkg) {
        lsn.onPackageUpdated(pkg);
    }

    private static void dispatchReload(ReloadListener lsn) {
        lsn.onReloaded();
    }

    private static void dispatchPromo(PromoListener lsn) {
        lsn.onPromoChanged();
    }

    private static void dispatchSync(SyncListener lsn) {
        lsn.onSynced();
    }
}
