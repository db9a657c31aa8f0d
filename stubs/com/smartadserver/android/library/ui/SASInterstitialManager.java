// Stand-in for the Smart SDK's interstitial manager: loads servedAd and shows it as a full-screen View over
// the Activity it was made with (a non-Activity context cannot show it); a click dismisses it.
package com.smartadserver.android.library.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASInterstitialManager {
    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager m, SASAdElement ad);
        void onInterstitialAdFailedToLoad(SASInterstitialManager m, Exception e);
        void onInterstitialAdShown(SASInterstitialManager m);
        void onInterstitialAdFailedToShow(SASInterstitialManager m, Exception e);
        void onInterstitialAdClicked(SASInterstitialManager m);
        void onInterstitialAdDismissed(SASInterstitialManager m);
        void onInterstitialAdVideoEvent(SASInterstitialManager m, int event);
    }

    /** What the ad server has for interstitial requests; null = no ad. */
    public static SASAdElement servedAd = new SASAdElement(0, 0);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private InterstitialListener listener;
    private boolean showable;

    public SASInterstitialManager(Context context, SASAdPlacement placement) { this.context = context; }
    public void setInterstitialListener(InterstitialListener listener) { this.listener = listener; }

    public void loadAd() {
        SASAdElement ad = SASConfiguration.getSharedInstance().isConfigured() ? servedAd : null;
        main.post(() -> {
            if (listener == null) return;
            showable = ad != null;
            if (showable) listener.onInterstitialAdLoaded(this, ad);
            else listener.onInterstitialAdFailedToLoad(this, new Exception("No ad"));
        });
    }

    public boolean isShowable() { return showable; }

    public void show() {
        boolean ok = showable;
        showable = false;
        main.post(() -> {
            InterstitialListener l = listener;
            if (l == null) return;
            if (!ok || !(context instanceof Activity)) {
                l.onInterstitialAdFailedToShow(this, new Exception("Cannot show the interstitial"));
                return;
            }
            // A blank View stands in for the ad creative; nothing is loaded or drawn in it, unlike
            // the real interstitial.
            View ad = new View(context);
            ad.setOnClickListener(v -> {
                l.onInterstitialAdClicked(this);
                ((ViewGroup) ad.getParent()).removeView(ad);
                l.onInterstitialAdDismissed(this);
            });
            ((Activity) context).addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
            l.onInterstitialAdShown(this);
        });
    }

    public void onDestroy() {
        listener = null;
        showable = false;
    }
}
