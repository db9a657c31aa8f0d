// Stand-in for the SolteBex mediation host's adapter base class: keeps the host's values and sends each callback
// to the host's Handler as a Message (what = the callback's constant, obj = its object).
package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import java.util.HashMap;

public class SolteBexAdapter {
    public static final String TAG = "SolteBexAdapter";
    public static final int BANNER_DID_LOAD = 1, BANNER_DID_FAIL = 2, INFEED_DID_LOAD = 3, INFEED_DID_FAIL = 4,
            INTERSTITIAL_DID_LOAD = 5, INTERSTITIAL_DID_FAIL = 6, INTERSTITIAL_DID_SHOWN = 7, INTERSTITIAL_DISAPPEAR = 8,
            AD_CLICKED = 9, REWARDED_VIDEO_LOADED = 10, REWARDED_VIDEO_APPEARED = 11, REWARDED_VIDEO_ERROR = 12,
            REWARDED_VIDEO_CLOSED = 13, REWARDED_VIDEO_CLICKED = 14, REWARDED_VIDEO_COMPLETED = 15,
            NATIVE_OBJECT_DID_LOAD = 16, NATIVE_OBJECT_DID_FAIL = 17, TIMEOUT = 18;

    protected HashMap<String, String> mParameters;
    protected Context mContext;
    protected int mTimeOut;
    protected int mPreferredHeightDP = 50;
    protected boolean mDebugMode;
    private final Handler mHandler;

    public SolteBexAdapter(HashMap<String, String> parameters, Context context, Handler delegate, int timeOut) {
        mParameters = parameters;
        mContext = context;
        mHandler = delegate;
        mTimeOut = timeOut;
    }

    public boolean createBanner(MNGFrame frame, MNGPreference preference) { return false; }
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) { return false; }
    public boolean createInterstitial(MNGPreference preference, boolean autoDisplay) { return false; }
    public boolean isInterstitialReady() { return false; }
    public boolean displayInterstitial() { return false; }
    public boolean createRewardedVideo(MNGPreference preference) { return false; }
    public boolean isRewardedVideoReady() { return false; }
    public boolean showRewardedVideo() { return false; }
    public boolean createNative(MNGPreference preference, boolean autoDisplay) { return false; }
    public void releaseMemory() { cancelTimer(); }
    protected void setDebugMode(boolean state) { mDebugMode = state; }
    /** Sends TIMEOUT (obj = this adapter) after ms unless a callback comes first. */
    protected void scheduleTimer(int ms) {
        cancelTimer();
        mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMEOUT, this), ms);
    }

    private void cancelTimer() { mHandler.removeMessages(TIMEOUT, this); }

    private void send(int what, Object obj, int arg1) {
        cancelTimer();
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, 0, obj));
    }

    protected void bannerDidLoad(View view, int heightDp) { send(BANNER_DID_LOAD, view, heightDp); }
    protected void bannerDidFail(Exception e) { send(BANNER_DID_FAIL, e, 0); }
    protected void infeedDidLoad(View view, int heightDp) { send(INFEED_DID_LOAD, view, heightDp); }
    protected void infeedDidFail(Exception e) { send(INFEED_DID_FAIL, e, 0); }
    protected void interstitialDidLoad() { send(INTERSTITIAL_DID_LOAD, null, 0); }
    protected void interstitialDidFail(Exception e) { send(INTERSTITIAL_DID_FAIL, e, 0); }
    protected void interstitialDidShown() { send(INTERSTITIAL_DID_SHOWN, null, 0); }
    protected void interstitialDisappear() { send(INTERSTITIAL_DISAPPEAR, null, 0); }
    protected void onAdClicked() { send(AD_CLICKED, null, 0); }
    protected void rewardedVideoLoaded() { send(REWARDED_VIDEO_LOADED, null, 0); }
    protected void rewardedVideoAppeared() { send(REWARDED_VIDEO_APPEARED, null, 0); }
    protected void rewardedVideoError(Exception e) { send(REWARDED_VIDEO_ERROR, e, 0); }
    protected void rewardedVideoClosed() { send(REWARDED_VIDEO_CLOSED, null, 0); }
    protected void rewardedVideoClicked() { send(REWARDED_VIDEO_CLICKED, null, 0); }
    protected void rewardedVideoCompleted(MAdvertiseVideoReward reward) { send(REWARDED_VIDEO_COMPLETED, reward, 0); }
    protected void nativeObjectDidLoad(MNGNativeObject object) { send(NATIVE_OBJECT_DID_LOAD, object, 0); }
    protected void nativeObjectDidFail(Exception e) { send(NATIVE_OBJECT_DID_FAIL, e, 0); }
}
