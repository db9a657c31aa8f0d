// Stand-in for the AdColony SDK entry point: keeps what configure was given, fills ad views only for configured zones.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.Arrays;
import java.util.List;

public class AdColony {
    private static Activity activity;
    private static AdColonyAppOptions appOptions;
    private static String appId;
    private static List<String> zoneIds;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdColony.activity = activity;
        AdColony.appOptions = options;
        AdColony.appId = appId;
        AdColony.zoneIds = Arrays.asList(zoneIds);
    }

    /**
     * Fills only zones passed to configure, posting to the main thread; the real SDK asks its ad
     * server instead.
     */
    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        boolean fill = zoneIds != null && zoneIds.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) listener.onRequestFilled(new AdColonyAdView(activity, size, listener));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
    }

    public static AdColonyAppOptions getAppOptions() { return appOptions; }
    public static String getAppId() { return appId; }
    public static List<String> getZoneIds() { return zoneIds; }
}
