package mod.loader.hook;

/**
 * Final holder typed to Integer that declares no members of its own.
 */
public final class IntegerProvider implements ResultHolder<Integer> {
}
