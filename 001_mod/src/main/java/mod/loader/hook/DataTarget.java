package mod.loader.hook;

/**
 * What a DataItem points to.
 */
public class DataTarget {
}
