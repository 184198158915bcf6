/*
 * Background loader that reads the video list, gives each video a fresh random seed and sorts by
 * those seeds, so each load returns the list in a new random order. The constructor calls
 * forceLoad so that loading starts at once, and a null load yields null.
 */
package mod.loader.hook;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import mod.loader.arm.ui.bean.BeanOfVideos;

public class VideoShuffleLoader extends AsyncTaskLoader<List<BeanOfVideos.Video>> {
    public VideoShuffleLoader(Context context) {
        super(context);
        forceLoad();
    }

    private static Long randomSeedOf(BeanOfVideos.Video video) {
        return video.random_seed;
    }

    @Override
    public List<BeanOfVideos.Video> loadInBackground() {
        BeanOfVideos loaded = BeanOfVideos.load();
        if (loaded == null)
            return null;
        for (BeanOfVideos.Video video : loaded.ids) {
            video.random_seed = (long) (Math.random() * 1.10989878E12);
        }
        CollectionUtils.sortWith(loaded.ids, ComparatorFactory.comparingKeyReversed(VideoShuffleLoader::randomSeedOf, true));
        return loaded.ids;
    }
}
