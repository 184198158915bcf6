package mod.loader.hook;

public interface Awaitable {
    /**
     * The continuation may be typed for UnitValue or any of its supertypes.
     */
    Object await(oi<? super UnitValue> continuation);

    void release();
}
