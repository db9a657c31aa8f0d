// Stand-in for the SolteBex SDK's banner size (dp).
package com.soltebex.util;

public class MNGAdSize {
    public static final MNGAdSize MNG_BANNER = new MNGAdSize(320, 50), MNG_MEDIUM_RECTANGLE = new MNGAdSize(300, 250),
            MNG_LARGE_BANNER = new MNGAdSize(320, 100), MNG_FULL_BANNER = new MNGAdSize(468, 60),
            MNG_LEADERBOARD = new MNGAdSize(728, 90);
    public final int width, height;

    public MNGAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
