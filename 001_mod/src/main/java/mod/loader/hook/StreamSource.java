package mod.loader.hook;

/**
 * Where a Fetcher or SizeSource reads from.
 */
public interface StreamSource {
}
