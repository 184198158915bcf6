package mod.loader.hook;

/**
 * The request a BaseRequestHolder keeps.
 */
public interface RequestPayload {
}
