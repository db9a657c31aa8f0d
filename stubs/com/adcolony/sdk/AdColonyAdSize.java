// Stand-in for AdColony's banner size (dp).
package com.adcolony.sdk;

public class AdColonyAdSize {
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50),
            MEDIUM_RECTANGLE = new AdColonyAdSize(300, 250), LEADERBOARD = new AdColonyAdSize(728, 90);
    public final int width, height;

    public AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
