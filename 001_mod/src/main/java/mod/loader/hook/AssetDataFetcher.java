package mod.loader.hook;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.IOException;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Classe di base per il recupero di un dato da un asset
 */
public abstract class AssetDataFetcher<T> implements DataFetcher<T> {
    /**
     * Subclasses open and close the data. cachedData holds whatever loadData last opened so that
     * cleanup can release it.
     */
    private final String assetPath;
    private final AssetManager assets;
    private T cachedData;

    public AssetDataFetcher(AssetManager assets, String assetPath) {
        this.assets = assets;
        this.assetPath = assetPath;
    }

    /**
     * Releases only data that was actually opened; an IOException raised while releasing is
     * dropped.
     */
    @Override
    public void cleanup() {
        if (cachedData == null) {
            // Nothing was opened, so there's nothing to close.
            return;
        }

        try {
            releaseData(cachedData);
        } catch (IOException ignored) {
            // Ignored.
        }
    }

    /**
     * The asset is opened synchronously on the calling thread. Either onDataReady or onLoadFailed
     * is called, never both.
     */
    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super T> callback) {
        try {
            cachedData = openData(assets, assetPath);
            callback.onDataReady(cachedData);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    /**
     * Nothing to interrupt because loadData finishes before it returns.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

    /**
     * Reports the data as coming from the local device, not from a remote or cached source.
     */
    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    /**
     * Opens the data of the given asset.
     *
     * @param assets    The AssetManager to use to open the given asset.
     * @param assetPath The path of the asset.
     */
    protected abstract T openData(AssetManager assets, String assetPath) throws IOException;

    /**
     * Called to release the data and to close any streams, etc.
     *
     * @param data previously loaded by {@link #openData(AssetManager, String)}.
     */
    protected abstract void releaseData(T data) throws IOException;

}
