package mod.loader.hook;

/**
 * Released state of a pooled object, set by PoolFactory on acquire and release.
 */
public interface ReleaseGuard {
    void setReleased(boolean released);
}
