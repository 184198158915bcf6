package mod.loader.hook;

/**
 * Build flags. This is the shipped build: no dev, debug, test or authorizer build.
 */
public class BuildInfo {
    private static boolean devMode;
    private static boolean devTester;

    public static boolean isDevBuild() {
        return false;
    }

    public static boolean isDevModeVisible() {
        return isDevBuild();
    }

    public static boolean isDevMode() {
        return isDevBuild() && devMode;
    }

    public static boolean isDevelop() {
        return isDevBuild();
    }

    public static boolean isAuthorizer() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static boolean isTestBuild() {
        return false;
    }

    public static boolean isScraperEnabled() {
        return isDebugBuild() || isTestBuild();
    }

    public static boolean canShowMods() {
        return isDevBuild();
    }

    public static boolean isEnabled() {
        return isDevBuild();
    }

    public static void toggleDevMode() {
        devMode = !devMode;
    }

    public static void setDevTester(boolean tester) {
        devTester = tester;
    }
}
