/*
 * Subclasses BridgeBase without adding or overriding anything, so it behaves as BridgeBase.
 */
package mod.loader.hook;

class LegacyBridge extends BridgeBase {
}
