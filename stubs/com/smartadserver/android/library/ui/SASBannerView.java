// Stand-in for the Smart SDK's banner view: a plain View that loads SASBannerView.servedAd; a click on it is reported.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASBannerView extends View {
    public interface BannerListener {
        void onBannerAdLoaded(SASBannerView view, SASAdElement ad);
        void onBannerAdFailedToLoad(SASBannerView view, Exception e);
        void onBannerAdClicked(SASBannerView view);
        void onBannerAdExpanded(SASBannerView view);
        void onBannerAdCollapsed(SASBannerView view);
        void onBannerAdResized(SASBannerView view);
        void onBannerAdClosed(SASBannerView view);
        void onBannerAdVideoEvent(SASBannerView view, int event);
    }

    /** What the ad server has for banner requests; null = no ad. */
    public static SASAdElement servedAd = new SASAdElement(0, 0);
    private BannerListener listener;
    private SASAdPlacement placement;
    private boolean destroyed;

    public SASBannerView(Context context) {
        super(context);
        setOnClickListener(v -> { if (listener != null) listener.onBannerAdClicked(this); });
    }

    public void setBannerListener(BannerListener listener) { this.listener = listener; }
    public SASAdPlacement getPlacement() { return placement; }
    public boolean isDestroyed() { return destroyed; }

    public void loadAd(SASAdPlacement placement) {
        this.placement = placement;
        // The ad is the static servedAd and nothing is drawn in the view, while the real banner
        // fetches and renders an ad.
        SASAdElement ad = SASConfiguration.getSharedInstance().isConfigured() ? servedAd : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ad != null) listener.onBannerAdLoaded(this, ad);
            else listener.onBannerAdFailedToLoad(this, new Exception("No ad"));
        });
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
