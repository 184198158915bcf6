/*
 * Singleton whose private constructor leaves INSTANCE as its only instance, and whose toString
 * returns kotlin.Unit.
 */
package mod.loader.hook;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
    private UnitValue() {
    }

    public String toString() {
        return "kotlin.Unit";
    }
}
