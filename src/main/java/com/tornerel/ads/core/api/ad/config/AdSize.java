package com.tornerel.ads.core.api.ad.config;

import android.content.Context;

/** Ad size in dp; a side of 0 or less (FULL_WIDTH, AUTO_HEIGHT) is kept as it is in px. */
public class AdSize {
    /**
     * The negative sentinels pass through toPx unchanged, so check for them before using a value
     * as pixels.
     */
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    private final int width;
    private final int height;

    public AdSize(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthPx(Context context) {
        return toPx(context, width);
    }

    public int getHeightPx(Context context) {
        return toPx(context, height);
    }

    private static int toPx(Context context, int dp) {
        // 100 dp at density 2.75 gives 275 px, and 3 dp at 1.5 gives 4.5, which rounds to 5.
        // FULL_WIDTH stays -1.
        return dp > 0 ? Math.round(dp * context.getResources().getDisplayMetrics().density) : dp;
    }

    @Override
    public String toString() {
        // For example "-1x-2" for full width with auto height.
        return width + "x" + height;
    }
}
