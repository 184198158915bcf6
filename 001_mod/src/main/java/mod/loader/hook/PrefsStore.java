package mod.loader.hook;

/**
 * The same store as MmkvPreferences under the name some callers use.
 */
public class PrefsStore extends MmkvPreferences {
}
