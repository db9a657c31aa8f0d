// Stand-in for the Smart SDK's rewarded video manager; serves servedAd with servedReward.
package com.smartadserver.android.library.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASRewardedVideoManager {
    public interface RewardedVideoListener {
        void onRewardedVideoAdLoaded(SASRewardedVideoManager m, SASAdElement ad);
        void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager m, Exception e);
        void onRewardedVideoAdShown(SASRewardedVideoManager m);
        void onRewardedVideoAdFailedToShow(SASRewardedVideoManager m, Exception e);
        void onRewardedVideoAdClosed(SASRewardedVideoManager m);
        void onRewardedVideoAdClicked(SASRewardedVideoManager m);
        void onRewardReceived(SASRewardedVideoManager m, SASReward reward);
        void onRewardedVideoEvent(SASRewardedVideoManager m, int event);
        void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager m, ViewGroup endCard);
    }

    /** What the ad server has for rewarded requests; null = no ad. */
    public static SASAdElement servedAd = new SASAdElement(0, 0);
    public static SASReward servedReward = new SASReward("", 0);
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoListener listener;
    private boolean loaded;

    public SASRewardedVideoManager(Context context, SASAdPlacement placement) {}
    public void setRewardedVideoListener(RewardedVideoListener listener) { this.listener = listener; }

    public void loadRewardedVideo() {
        SASAdElement ad = SASConfiguration.getSharedInstance().isConfigured() ? servedAd : null;
        main.post(() -> {
            if (listener == null) return;
            loaded = ad != null;
            if (loaded) listener.onRewardedVideoAdLoaded(this, ad);
            else listener.onRewardedVideoAdFailedToLoad(this, new Exception("No ad"));
        });
    }

    public boolean hasRewardedVideo() { return loaded; }

    public void showRewardedVideo() {
        boolean ok = loaded;
        loaded = false;
        SASReward reward = servedReward;
        // Shown, reward and closed come back to back in one posted task with nothing played, while
        // the real manager reports them as its video plays and is closed.
        main.post(() -> {
            if (listener == null) return;
            if (!ok) { listener.onRewardedVideoAdFailedToShow(this, new Exception("No video loaded")); return; }
            listener.onRewardedVideoAdShown(this);
            listener.onRewardReceived(this, reward);
            listener.onRewardedVideoAdClosed(this);
        });
    }

    public void onDestroy() {
        listener = null;
        loaded = false;
    }
}
