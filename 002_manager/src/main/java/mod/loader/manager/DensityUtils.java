package mod.loader.manager;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
