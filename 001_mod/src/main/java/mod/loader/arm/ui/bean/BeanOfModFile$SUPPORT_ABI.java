/*
 * Three ABI values for a mod file, declared in this order.
 */
package mod.loader.arm.ui.bean;

public enum BeanOfModFile$SUPPORT_ABI {
    armv7a, armv8a, none;
}
