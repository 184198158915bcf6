package mod.loader.hook;

/**
 * What a Fetcher returns for a StreamSource.
 */
public interface FetchResult {
}
