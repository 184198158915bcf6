package mod.loader.hook;

/**
 * Element type of an ElementCollection.
 */
public interface CollectionElement {
}
