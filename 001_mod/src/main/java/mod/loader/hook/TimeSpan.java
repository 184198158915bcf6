/*
 * Holds a start and an end time in milliseconds as public mutable fields.
 */
package mod.loader.hook;

public abstract class TimeSpan {
    public long startMillis;
    public long endMillis;
}
