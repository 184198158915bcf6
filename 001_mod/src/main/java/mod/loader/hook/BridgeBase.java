package mod.loader.hook;

/**
 * Base of LegacyBridge, which adds nothing to it.
 */
class BridgeBase {
}
