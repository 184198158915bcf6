package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Builds {@link LoadData} for models of one type.
 *
 * @param <Model> The type of model that the loader will handle.
 * @param <Data>  The type of data that the loader returns for the given model.
 */
public interface ModelLoader<Model, Data>
{
    /**
     * Bundles the key of the data represented by a model, alternate keys for the same data and a
     * fetcher that can be used to retrieve the data.
     *
     * @param <Data> The type of data that will be retrieved.
     */
    class LoadData<Data>
    {
        public final CacheRequest sourceKey;
        public final List<CacheRequest> alternateKeys;
        public final AssetFetcher<Data> fetcher;

        /**
         * Constructor for a LoadData object that takes an empty list of alternate cache keys.
         *
         * @param sourceKey The key of the data.
         * @param fetcher   An AssetFetcher that can be used to retrieve the data.
         */
        public LoadData
            (
                @NonNull CacheRequest sourceKey,
                @NonNull AssetFetcher<Data> fetcher
            )
        {
            this(sourceKey, Collections.<CacheRequest>emptyList(), fetcher);
        }

        /**
         * Constructor for LoadData.
         *
         * @param sourceKey     The key of the data.
         * @param alternateKeys Alternate keys for the same data.
         * @param fetcher       An AssetFetcher that can be used to retrieve the data.
         */
        public LoadData
            (
                @NonNull CacheRequest sourceKey,
                @NonNull List<CacheRequest> alternateKeys,
                @NonNull AssetFetcher<Data> fetcher
            )
        {
            this.sourceKey = NullChecks.checkNotNull(sourceKey);
            this.alternateKeys = NullChecks.checkNotNull(alternateKeys);
            this.fetcher = NullChecks.checkNotNull(fetcher);
        }
    }

    /**
     * Returns the {@link LoadData} for the given model, or null if this loader is unable to handle
     * it.
     *
     * @param model   The model representing the resource.
     * @param width   The requested width in pixels.
     * @param height  The requested height in pixels.
     * @param options The set of chosen options.
     * @return The data fetching object to use or null.
     */
    @Nullable
    LoadData<Data> buildLoadData
        (
            @NonNull Model model,
            int width,
            int height,
            @NonNull LoadOptions options
        );

    /**
     * Returns true if this loader handles the given model, false otherwise.
     *
     * @param model Any object.
     */
    boolean handles
        (
            @NonNull Model model
        );
}
