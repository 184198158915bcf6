package mod.loader.hook;

/**
 * Final and has no members.
 * Has no fields or methods, so only its type can carry meaning.
 */
public final class EmptyMarker {
}
