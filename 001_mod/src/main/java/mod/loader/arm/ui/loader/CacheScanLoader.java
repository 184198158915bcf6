/*
 * Loads the cache list for the cleaning screen on a loader thread. It runs both CacheCleanManager
 * scans, drops entries whose size is zero and sorts each list. It returns the general storage
 * entries followed by the external sandbox ones.
 */
package mod.loader.arm.ui.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.AppLog;
import mod.loader.hook.CacheFileInfo;
import mod.loader.hook.CollectionUtils;
import mod.loader.hook.ComparatorFactory;

public class CacheScanLoader extends AsyncTaskLoader<List<CacheFileInfo>> {
    public CacheScanLoader(Context context) {
        super(context);
        // Requests a load at construction time, so scanning begins as soon as the loader is built.
        forceLoad();
    }

    /**
     * Key extractors for the ComparatorFactory comparators: selected and size serve as sort keys,
     * and hasKnownType separates Unknown entries from the rest.
     */
    private static Boolean isDeletable(CacheFileInfo m){return m.selected;}
    private static Long getSize(CacheFileInfo m){return m.size;}
    private static Boolean isDeletableForSort(CacheFileInfo m){return m.selected;}
    private static Long getSizeForSort(CacheFileInfo m){return m.size;}
    private static Boolean hasKnownType(CacheFileInfo m){return m.cacheType!=CacheCleanManager.CacheType.Unknown;}


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override public List<CacheFileInfo> loadInBackground() {
        List<CacheFileInfo> result = new ArrayList<>();
        List<CacheFileInfo> innerStorage = CacheCleanManager.scanAllCaches();
        List<CacheFileInfo> outerSandbox = CacheCleanManager.scanSandbox();

        // Iterating from the end lets remove(i) run without skipping the element that would
        // otherwise shift into index i.
        for(int i=innerStorage.size()-1;i>=0;i--){
            CacheFileInfo m=innerStorage.get(i);
            if(m.size==0){
                innerStorage.remove(i);
            }
        }
        
        for(int i=outerSandbox.size()-1;i>=0;i--){
            CacheFileInfo m=outerSandbox.get(i);
            if(m.size==0){
                outerSandbox.remove(i);   
            }
        }
        
        // The sort keys are the selected flag and then size, each applied through
        // comparingKeyReversed. A failing sort is logged and the list stays in scan order.
        try {
            CollectionUtils.sort(
                innerStorage,
                ComparatorFactory.comparingKeyReversed(CacheScanLoader::isDeletable,true),
                ComparatorFactory.comparingKeyReversed(CacheScanLoader::getSize,true)
            );
        } catch (Throwable t) {
            AppLog.failed(new RuntimeException("无法排序内部存储", t));
        }
        try {
            // The external list adds hasKnownType as a third key, applied with comparingKey rather
            // than the reversed form.
            CollectionUtils.sort(
                outerSandbox,
                ComparatorFactory.comparingKeyReversed(CacheScanLoader::isDeletableForSort, true),
                ComparatorFactory.comparingKeyReversed(CacheScanLoader::getSizeForSort, true),
                ComparatorFactory.comparingKey(CacheScanLoader::hasKnownType)
            );
        } catch (Throwable t) {
            AppLog.failed(new RuntimeException("无法排序外部存储", t));
        }
        // General storage entries come first in the returned list, followed by the external
        // sandbox entries.
        result.addAll(innerStorage);
        result.addAll(outerSandbox);
        return result;
    }
}
