package mod.loader.hook;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Fetches data for a {@link StreamSource}.
 */
public interface Fetcher
{

    /**
     * Returns data for the given source.
     *
     * @param source The location of the data.
     * @return The fetched data.
     * @throws IOException If the data cannot be fetched.
     */
    @NonNull
    FetchResult fetch
        (
            StreamSource source
        ) throws IOException;
}
