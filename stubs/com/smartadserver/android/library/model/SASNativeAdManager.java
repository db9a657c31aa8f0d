// Stand-in for the Smart SDK's native ad manager; serves SASNativeAdManager.servedAd.
package com.smartadserver.android.library.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASNativeAdManager {
    public interface NativeAdListener {
        void onNativeAdLoaded(SASNativeAdElement element);
        void onNativeAdFailedToLoad(Exception e);
    }

    /** What the ad server has for native requests; null = no ad. */
    public static SASNativeAdElement servedAd = new SASNativeAdElement();
    private NativeAdListener listener;

    public SASNativeAdManager(Context context, SASAdPlacement placement) {}
    public void setNativeAdListener(NativeAdListener listener) { this.listener = listener; }

    public void loadNativeAd() {
        // Reads the static servedAd at call time instead of asking an ad server, as the real
        // manager does.
        SASNativeAdElement ad = SASConfiguration.getSharedInstance().isConfigured() ? servedAd : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ad != null) listener.onNativeAdLoaded(ad);
            else listener.onNativeAdFailedToLoad(new Exception("No ad"));
        });
    }

    public void onDestroy() { listener = null; }
}
