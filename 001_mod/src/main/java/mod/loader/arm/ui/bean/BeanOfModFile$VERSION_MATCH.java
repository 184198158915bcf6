/*
 * Four version-match values for a mod file, declared in this order.
 */
package mod.loader.arm.ui.bean;

public enum BeanOfModFile$VERSION_MATCH {
    available, higher, lower, unavailable;
}
