package mod.loader.hook;

/**
 * Base of MutableCollectionHelpers, which holds only static helpers.
 */
class ExtensionStub {
}
