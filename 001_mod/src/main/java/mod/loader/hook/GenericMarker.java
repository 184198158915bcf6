package mod.loader.hook;

/**
 * Final, empty, and carrying no state. T is not used in the body.
 */
final
public class GenericMarker<T> implements ValueHolder
{
}
