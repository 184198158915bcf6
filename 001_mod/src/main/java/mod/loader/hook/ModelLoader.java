package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Options;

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
        public final Key sourceKey;
        public final List<Key> alternateKeys;
        public final DataFetcher<Data> fetcher;

        /**
         * Constructor for a LoadData object that takes an empty list of alternate cache keys.
         *
         * @param sourceKey The key of the data.
         * @param fetcher   An DataFetcher that can be used to retrieve the data.
         */
        public LoadData
            (
                @NonNull Key sourceKey,
                @NonNull DataFetcher<Data> fetcher
            )
        {
            this(sourceKey, Collections.<Key>emptyList(), fetcher);
        }

        /**
         * Constructor for LoadData.
         *
         * @param sourceKey     The key of the data.
         * @param alternateKeys Alternate keys for the same data.
         * @param fetcher       An DataFetcher that can be used to retrieve the data.
         */
        public LoadData
            (
                @NonNull Key sourceKey,
                @NonNull List<Key> alternateKeys,
                @NonNull DataFetcher<Data> fetcher
            )
        {
            this.sourceKey = Preconditions.checkNotNull(sourceKey);
            this.alternateKeys = Preconditions.checkNotNull(alternateKeys);
            this.fetcher = Preconditions.checkNotNull(fetcher);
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
            @NonNull Options options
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
