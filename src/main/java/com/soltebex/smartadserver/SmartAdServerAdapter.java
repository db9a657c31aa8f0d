/*
 * Connects the ad SDK to the base adapter for five formats: banner, infeed, interstitial, rewarded
 * video and native. The constructor reads the site, page and format ids from the parameter map and
 * configures the SDK with the site id. Each create method checks those ids, builds an ad placement
 * from the preference keyword, arms the timeout and starts a load on a new SDK manager kept in a
 * field. SDK listener callbacks are translated into the base adapter's notifications, such as
 * bannerDidLoad or rewardedVideoCompleted. For native ads, the SDK element and the built native
 * object are shared through fields, which the view-registration listener later reads to fill the
 * icon and media views. releaseMemory destroys whichever managers are live, under the same lock
 * used to build native objects.
 */
package com.soltebex.smartadserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.SolteBexAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGUtils;
import com.soltebex.util.Logger;
import com.soltebex.views.MAdvertiseNativeContainer;
import com.smartadserver.android.coresdk.util.SCSConfiguration;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASNativeAdElement;
import com.smartadserver.android.library.model.SASNativeAdManager;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.ui.SASNativeAdMediaView;
import com.smartadserver.android.library.util.SASConfiguration;

import java.net.URL;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class SmartAdServerAdapter extends SolteBexAdapter {

    //Smart ids
    private int siteId;
    /**
     * Format and site ids are parsed from string parameters; hasInvalidIds treats -1 in either as
     * unset and refuses to load.
     */
    private long formatId;
    /**
     * The page id is kept as the raw parameter string, so a missing key leaves it null, and null
     * or empty blocks every create method.
     */
    private String pageId;

    //ad managers
    private SASBannerView bannerView;
    /**
     * Kept separate from bannerView so a banner and an infeed can be live at once, each with its
     * own listener and its own destroy step.
     */
    private SASBannerView infeedBannerView;
    /**
     * Each manager field holds the instance from the latest create call for its format; the ready
     * and show methods read these fields, and releaseMemory nulls them.
     */
    private SASInterstitialManager interstitialManager;
    private SASNativeAdManager nativeAdManager;
    private SASRewardedVideoManager rewardedVideoManager;

    //native members
    private MNGNativeObject nativeObject;
    /**
     * The SDK element from the last successful native load, set in onNativeAdLoaded before
     * buildNativeObject runs; the icon, media and register helpers read it when the caller hands
     * over its views.
     */
    private SASNativeAdElement nativeAdElement;

    //constructor
    public SmartAdServerAdapter(HashMap<String, String> pParameters, Context pContext, Handler pAdapterDelegate, int pTimeOut) {
        super(pParameters, pContext, pAdapterDelegate, pTimeOut);

        //read parameters
        readParameters();

        // Must follow readParameters, because configuration uses the siteId that readParameters
        // sets.
        configureSdk(pContext);

    }


    //READ PARAMETERS
    private void readParameters() {
        //retrieve the Smart ids
        siteId = MNGUtils.stringToInt(mParameters.get("siteId"));
        // Both ids go through the MNGUtils converters; a result of -1 from either is what
        // hasInvalidIds rejects.
        formatId = MNGUtils.stringToLong(mParameters.get("formatId"));
        // No conversion is done here, so any non-empty string passes the page id check.
        pageId = mParameters.get("pageId");
    }


    //CHECK IDS
    private boolean hasInvalidIds() {
        // Loading needs a configured SDK as well as all three ids. If configureSdk swallowed an
        // exception and the SDK reports itself unconfigured, every create method returns false
        // here without building a placement.
        if (!SASConfiguration.getSharedInstance().isConfigured() || formatId == -1 || siteId == -1 || pageId == null || pageId.isEmpty()) {
            Logger.log(TAG, "Verify your Smart Ids");
            return true;
        }
        return false;
    }

    //BANNER
    @Override
    public boolean createBanner(MNGFrame pFrame, MNGPreference mngPreference) {

        // Returning false right away tells the caller the format cannot load, before any view or
        // timer is created.
        if (hasInvalidIds()) {
            return false;
        }
        try {
            //read the ad placement
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, mngPreference.getKeyword());
            // add semantic value to targeting
            String semanticValue = null;
            // The keyword may carry a semantic=VALUE pair, which becomes the placement's content
            // URL. For keyword a=1;semantic=VALUE;b=2, indexOf finds the pair and +9 skips the
            // nine characters of "semantic=", giving VALUE;b=2. The cut at the first ';' then
            // leaves VALUE. If no ';' follows, the rest of the string is kept whole.
            if (mngPreference.getKeyword() != null && mngPreference.getKeyword().contains("semantic=")) {
                int semanticIndex = mngPreference.getKeyword().indexOf("semantic=");
                semanticValue = mngPreference.getKeyword().substring(semanticIndex + 9);
                //keep only the value up to the next ';'
                if (semanticValue != null && semanticValue.contains(";")) {
                    semanticValue = semanticValue.substring(0, semanticValue.indexOf(";"));
                }
                // new URL throws MalformedURLException for a value without a valid protocol. The
                // catch below turns that into a false return, so no banner view is created.
                adPlacement.setContentUrl(new URL(semanticValue));
            }

            //start loading the ad
            bannerView = new SASBannerView(mContext);
            // The listener is attached before loadAd, so load, failure and click callbacks for
            // this request reach bannerDidLoad, bannerDidFail and onAdClicked.
            bannerView.setBannerListener(createBannerListener());
            // Arms the base adapter's timeout with mTimeOut just before the request starts.
            scheduleTimer(mTimeOut);
            bannerView.loadAd(adPlacement);

        } catch (Exception e) {
            // Any exception, including a bad semantic URL, is reported as a synchronous false;
            // failures after loading has started arrive through the listener instead.
            return false;
        }
        return true;

    }



    //INFEED AD
    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame pFrame, final MNGPreference mngPreference) {
        if (hasInvalidIds()) {
            return false;
        }
        try {
            //read the ad placement
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, mngPreference.getKeyword());
            // add semantic value to targeting
            String semanticValue = null;
            // Same semantic=VALUE extraction as in createBanner, with the same cut at the first
            // ';' and the same failure when the value is not a valid URL.
            if (mngPreference.getKeyword() != null && mngPreference.getKeyword().contains("semantic=")) {
                int semanticIndex = mngPreference.getKeyword().indexOf("semantic=");
                semanticValue = mngPreference.getKeyword().substring(semanticIndex + 9);
                //keep only the value up to the next ';'
                if (semanticValue != null && semanticValue.contains(";")) {
                    semanticValue = semanticValue.substring(0, semanticValue.indexOf(";"));
                }
                adPlacement.setContentUrl(new URL(semanticValue));
            }

            //start loading the ad
            infeedBannerView = new SASBannerView(mContext);
            infeedBannerView.setBannerListener(createInfeedListener());
            scheduleTimer(mTimeOut);
            infeedBannerView.loadAd(adPlacement);

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    //INTERSTITIAL
    @Override
    public boolean createInterstitial(MNGPreference mngPreference, boolean pAutoDisplay) {
        if (hasInvalidIds()) {
            return false;
        }
        try {
            //read the ad placement
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, mngPreference.getKeyword());
            // add semantic value to targeting
            String semanticValue = null;
            // Same semantic=VALUE extraction as in createBanner; an invalid value ends in the
            // catch and a false return.
            if (mngPreference.getKeyword() != null && mngPreference.getKeyword().contains("semantic=")) {
                int semanticIndex = mngPreference.getKeyword().indexOf("semantic=");
                semanticValue = mngPreference.getKeyword().substring(semanticIndex + 9);
                //keep only the value up to the next ';'
                if (semanticValue != null && semanticValue.contains(";")) {
                    semanticValue = semanticValue.substring(0, semanticValue.indexOf(";"));
                }
                adPlacement.setContentUrl(new URL(semanticValue));
            }

            //start loading the ad
            interstitialManager = new SASInterstitialManager(mContext, adPlacement);
            interstitialManager.setInterstitialListener(createInterstitialListener());
            scheduleTimer(mTimeOut);
            interstitialManager.loadAd();

        } catch (Exception e) {
            return false;
        }
        return true;
    }
    @Override
    public boolean isInterstitialReady() {
        // False before any create call and after releaseMemory, because the field is null then;
        // otherwise it depends on the SDK reporting a showable ad.
        return interstitialManager != null && interstitialManager.isShowable();
    }
    @Override
    public boolean displayInterstitial() {
        // Without a ready ad, show is never called and false is returned, so callers can wait for
        // interstitialDidLoad and try again.
        if (isInterstitialReady()) {
            interstitialManager.show();
            return true;
        }
        return false;
    }




    //REWARDED (VIDEO)
    @Override
    public boolean createRewardedVideo(MNGPreference mngPreference) {
        if (hasInvalidIds()) {
            return false;
        }
        try {
            //read the ad placement
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, mngPreference.getKeyword());
            // add semantic value to targeting
            String semanticValue = null;
            // Same semantic=VALUE extraction as in createBanner, applied to the rewarded
            // placement.
            if (mngPreference.getKeyword() != null && mngPreference.getKeyword().contains("semantic=")) {
                int semanticIndex = mngPreference.getKeyword().indexOf("semantic=");
                semanticValue = mngPreference.getKeyword().substring(semanticIndex + 9);
                //keep only the value up to the next ';'
                if (semanticValue != null && semanticValue.contains(";")) {
                    semanticValue = semanticValue.substring(0, semanticValue.indexOf(";"));
                }
                adPlacement.setContentUrl(new URL(semanticValue));
            }

            //start loading the ad
            rewardedVideoManager = new SASRewardedVideoManager(mContext, adPlacement);
            rewardedVideoManager.setRewardedVideoListener(createRewardedVideoListener());
            scheduleTimer(mTimeOut);
            rewardedVideoManager.loadRewardedVideo();

            // Success returns from inside the try; any exception falls through to the false below,
            // which gives the same outcome as the other create methods.
            return true;

        } catch (Exception ignored) {
        }

        return false;
    }
    @Override
    public boolean isRewardedVideoReady() {
        // Ready only when a manager exists and the SDK holds a loaded rewarded video;
        // releaseMemory nulls the manager, which makes this false.
        return (rewardedVideoManager != null && rewardedVideoManager.hasRewardedVideo());
    }
    @Override
    public boolean showRewardedVideo() {
        // Returns false without touching the SDK when nothing is loaded.
        if (isRewardedVideoReady()) {
            rewardedVideoManager.showRewardedVideo();
            return true;
        }
        return false;
    }




    ///////////////////////////////
    // NATIVE
    ///////////////////////////////
    @Override
    public boolean createNative(MNGPreference mngPreference, boolean pAutoDisplay) {
        if (hasInvalidIds()) {
            return false;
        }
        try {
            //read the ad placement
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, mngPreference.getKeyword());
            // add semantic value to targeting
            String semanticValue = null;
            // Same semantic=VALUE extraction as in createBanner, applied to the native placement.
            if (mngPreference.getKeyword() != null && mngPreference.getKeyword().contains("semantic=")) {
                int semanticIndex = mngPreference.getKeyword().indexOf("semantic=");
                semanticValue = mngPreference.getKeyword().substring(semanticIndex + 9);
                //keep only the value up to the next ';'
                if (semanticValue != null && semanticValue.contains(";")) {
                    semanticValue = semanticValue.substring(0, semanticValue.indexOf(";"));
                }
                adPlacement.setContentUrl(new URL(semanticValue));
            }

            //start loading the ad
            nativeAdManager = new SASNativeAdManager(mContext, adPlacement);
            nativeAdManager.setNativeAdListener(createNativeAdListener());
            scheduleTimer(mTimeOut);
            nativeAdManager.loadNativeAd();

        } catch (Exception e) {
            return false;
        }

        return true;
    }
    //NATIVE HELPERS
    private MNGNativeObject buildNativeObject(SASNativeAdElement pNativeAd, Context pContext) {
        // Locks on the adapter, the same monitor releaseMemory holds, so the nativeObject field is
        // not rebuilt while resources are being released. Each call creates a new object that
        // replaces the previous field value. Text and image fields are copied only when the SDK
        // supplies them and are left unset otherwise.
        synchronized (this) {
            nativeObject = new MNGNativeObject(pContext, createNativeObjectListener());
            if (pNativeAd != null) {
                if (pNativeAd.getTitle() != null) {
                    nativeObject.setTitle(pNativeAd.getTitle());
                }
                if (pNativeAd.getBody() != null) {
                    nativeObject.setBody(pNativeAd.getBody());
                }
                if (pNativeAd.getSubtitle() != null) {
                    nativeObject.setSocialContext(pNativeAd.getSubtitle());
                }
                if (pNativeAd.getCalltoAction() != null) {
                    nativeObject.setCallToAction(pNativeAd.getCalltoAction());
                }
                if (pNativeAd.getIcon() != null) {
                    nativeObject.setAdIconUrl(pNativeAd.getIcon().getUrl());
                }
                if (pNativeAd.getCoverImage() != null) {
                    nativeObject.setAdCoverImageUrl(pNativeAd.getCoverImage().getUrl());
                }
                // The rating is copied without a null check, and the badge view is rendered to a
                // bitmap using the context passed in.
                nativeObject.setStarRating(pNativeAd.getRating());
                nativeObject.setBadge(MNGUtils.getBitmapFromView(MNGNativeObject.getBadge(pContext)));
            }
            // With a null element the object is still returned, empty of ad content but wired to
            // the interaction listener.
            return nativeObject;
        }
    }
    private void registerView(View pAdView) {
        // The caller's frame is handed to the SDK element only after a native load has set
        // nativeAdElement; before that, the call does nothing.
        if (pAdView != null && nativeAdElement != null) {
            nativeAdElement.registerView(pAdView);
        }
    }
    private void resetNativeContainer(MAdvertiseNativeContainer pNativeContainer) {
        if (pNativeContainer != null) {
            pNativeContainer.resetContainer();
        }
    }
    private void displayIcon(ImageView pIconImage) {
        // Needs both an icon view and a built object. The URL comes from the SDK element, and when
        // the element has no icon or no icon URL, displayIconEmpty fills the view instead.
        if (pIconImage == null || nativeObject == null) {
            return;
        }
        if (nativeAdElement != null && nativeAdElement.getIcon() != null && nativeAdElement.getIcon().getUrl() != null) {
            nativeObject.displayIcon(pIconImage, nativeAdElement.getIcon().getUrl());
        } else {
            nativeObject.displayIconEmpty(pIconImage);
        }
    }
    private void displayMediaView(ViewGroup pCoverImage) {
        if (nativeAdElement == null) {
            return;
        }
        // When the ad has a media element, an SDK media view is added that fills the container's
        // width, with its height wrapped to its content. Otherwise the native object draws its
        // cover into the container. Nothing is drawn before a native load, because nativeAdElement
        // is then null.
        if (nativeAdElement.getMediaElement() != null && pCoverImage != null) {
            SASNativeAdMediaView mediaView = new SASNativeAdMediaView(mContext);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mediaView.setNativeAdElement(nativeAdElement);
            pCoverImage.addView(mediaView);
        } else if (nativeObject != null && pCoverImage != null)
            nativeObject.displayCover(pCoverImage);
    }

    /**
     *--------------------RELEASE MEMORY--------------------
     */
    @Override
    public void releaseMemory() {
        // Every live manager is destroyed, since formats can be live at the same time.
        // super.releaseMemory() runs in every case.
        synchronized (this) {
            //interstitial
            if (interstitialManager != null) {
                // onDestroy runs before the field is nulled so the SDK frees the manager; the null
                // then makes isInterstitialReady return false.
                interstitialManager.onDestroy();
                interstitialManager = null;
            }
            //rewarded
            if (rewardedVideoManager != null) {
                rewardedVideoManager.onDestroy();
                rewardedVideoManager = null;
            }
            //banner
            if (bannerView != null) {
                bannerView.onDestroy();
                bannerView = null;
            }
            //infeed
            if (infeedBannerView != null) {
                infeedBannerView.onDestroy();
                infeedBannerView=null;
            }
            //native
            if (nativeAdManager != null) {
                nativeAdManager.onDestroy();
                nativeAdManager = null;

                // nativeObject is dropped only inside the native branch, when a native manager
                // existed; nativeAdElement keeps its last value.
                if (nativeObject != null) {
                    nativeObject = null;
                }
            }
            // Runs inside the lock, so the base cleanup cannot overlap buildNativeObject either.
            super.releaseMemory();
        }

    }

    //debug mode
    @Override
    protected void setDebugMode(boolean state) {
        super.setDebugMode(state);
        // Copies the adapter's debug flag into the SDK's shared configuration, which turns its
        // logging on or off for the whole shared instance.
        SASConfiguration.getSharedInstance().setLoggingEnabled(state);
    }

    /*******************************************************************************
     * SMART AD SERVER CONFIGURATION
     ******************************************************************************/
    private void configureSdk(Context pContext) {
        //configure the SDK
        try {
            // The exception is swallowed here; a failed configuration only shows up later, when
            // hasInvalidIds checks isConfigured.
            SASConfiguration.getSharedInstance().configure(pContext, siteId);
        } catch (SCSConfiguration.ConfigurationException e) {
        }
    }



    //helper
    private int resolveBannerHeight(SASAdElement adElement) {
        // Starts from the preferred height, then takes the ad's portrait height if it is non-zero,
        // otherwise the landscape height if that is non-zero. Example: portrait 0 and landscape
        // 250 give 250; both 0 keep mPreferredHeightDP.
        int height = mPreferredHeightDP;

        if (adElement.getPortraitHeight() != 0) {
            height = adElement.getPortraitHeight();
        } else if (adElement.getLandscapeHeight() != 0) {
            height = adElement.getLandscapeHeight();
        }
        return height;
    }




    /**
     * ***************************
     * BANNER LISTENER
     * ***************************
     */
    private SASBannerView.BannerListener createBannerListener() {

        return new SASBannerView.BannerListener() {
            @Override
            public void onBannerAdLoaded(@NotNull SASBannerView baseBannerView, @NotNull SASAdElement sasAdElement) {
                int height = resolveBannerHeight(sasAdElement);
                // The view gets full width and the resolved dp height converted to pixels, while
                // bannerDidLoad receives the height still in dp.
                baseBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) MNGUtils.convertDpToPixel(height, mContext)));
                bannerDidLoad(baseBannerView, height);
            }
            @Override
            public void onBannerAdFailedToLoad(@NotNull SASBannerView baseBannerView, @NotNull Exception e) {
                // SDK load failures, after createBanner has already returned true, reach the
                // caller only through bannerDidFail.
                bannerDidFail(e);
            }
            @Override
            public void onBannerAdClicked(@NotNull SASBannerView baseBannerView) {
                onAdClicked();
            }

            //UNUSED
            @Override
            public void onBannerAdVideoEvent(@NotNull SASBannerView baseBannerView, int event) {

            }
            @Override
            public void onBannerAdResized(@NotNull SASBannerView baseBannerView) {

            }
            @Override
            public void onBannerAdCollapsed(@NotNull SASBannerView baseBannerView) {

            }
            @Override
            public void onBannerAdExpanded(@NotNull SASBannerView baseBannerView) {

            }
            @Override
            public void onBannerAdClosed(@NotNull SASBannerView baseBannerView) {

            }
        };
    }



    /**
     * ***************************
     * INFEED LISTENER
     * ***************************
     */
    private SASBannerView.BannerListener createInfeedListener() {

        return new SASBannerView.BannerListener() {
            @Override
            public void onBannerAdLoaded(@NotNull SASBannerView baseBannerView, @NotNull SASAdElement sasAdElement) {
                //resolve banner resize to match content height
                int height = resolveBannerHeight(sasAdElement);
                // Same sizing as the banner listener, so the infeed view matches the height the ad
                // itself reports.
                baseBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) MNGUtils.convertDpToPixel(height, mContext)));
                infeedDidLoad(baseBannerView, height);

            }

            //FAIL
            @Override
            public void onBannerAdFailedToLoad(@NotNull SASBannerView baseBannerView, @NotNull Exception e) {
                // Failures are reported through the infeed callback, so a failing infeed never
                // looks like a failing banner.
                infeedDidFail(e);
            }

            //onAdClicked
            @Override
            public void onBannerAdClicked(@NotNull SASBannerView baseBannerView) {
                onAdClicked();
            }


            //UNUSED
            @Override
            public void onBannerAdVideoEvent(@NotNull SASBannerView baseBannerView, int event) {

            }
            @Override
            public void onBannerAdResized(@NotNull SASBannerView baseBannerView) {

            }
            @Override
            public void onBannerAdCollapsed(@NotNull SASBannerView baseBannerView) {

            }
            @Override
            public void onBannerAdExpanded(@NotNull SASBannerView baseBannerView) {

            }
            @Override
            public void onBannerAdClosed(@NotNull SASBannerView baseBannerView) {

            }

        };
    }



    /**
     * ***************************
     * INTERSTITIAL LISTENER
     * ***************************
     */
    private SASInterstitialManager.InterstitialListener createInterstitialListener() {

        return new SASInterstitialManager.InterstitialListener() {
            @Override
            public void onInterstitialAdLoaded(@NotNull SASInterstitialManager sasInterstitialManager, @NotNull SASAdElement sasAdElement) {
                //notify delegate
                interstitialDidLoad();
            }

            // Load failures and show failures below both go to interstitialDidFail, so the
            // callback alone does not say which stage failed.
            @Override
            public void onInterstitialAdFailedToLoad(@NotNull SASInterstitialManager sasInterstitialManager, @NotNull Exception e) {
                //notify delegate
                interstitialDidFail(e);
            }

            @Override
            public void onInterstitialAdShown(@NotNull SASInterstitialManager sasInterstitialManager) {
                //notify delegate
                interstitialDidShown();
            }

            @Override
            public void onInterstitialAdFailedToShow(@NotNull SASInterstitialManager sasInterstitialManager, @NotNull Exception e) {
                //notify delegate
                interstitialDidFail(e);
            }

            @Override
            public void onInterstitialAdClicked(@NotNull SASInterstitialManager sasInterstitialManager) {
                //notify delegate
                onAdClicked();
            }

            // Dismissal is the point where the caller learns the interstitial has left the screen.
            @Override
            public void onInterstitialAdDismissed(@NotNull SASInterstitialManager sasInterstitialManager) {
                //notify delegate
                interstitialDisappear();
            }

            //UNUSED
            @Override
            public void onInterstitialAdVideoEvent(@NotNull SASInterstitialManager sasInterstitialManager, int event) {

            }
        };
    }




    /**
     * ***************************
     * REWARDED VIDEO LISTENER
     * ***************************
     */
    private SASRewardedVideoManager.RewardedVideoListener createRewardedVideoListener() {

        return new SASRewardedVideoManager.RewardedVideoListener() {

            // The end card needs no action here; only load, show, close, click, reward and error
            // events are passed on.
            @Override
            public void onRewardedVideoEndCardDisplayed(@NotNull SASRewardedVideoManager sasRewardedVideoManager, @NotNull ViewGroup viewGroup) {

            }

            @Override
            public void onRewardedVideoAdLoaded(@NotNull SASRewardedVideoManager sasRewardedVideoManager, @NotNull SASAdElement sasAdElement) {
                //notify delegate
                rewardedVideoLoaded();
            }

            @Override
            public void onRewardedVideoAdShown(@NotNull SASRewardedVideoManager sasRewardedVideoManager) {
                //notify delegate
                rewardedVideoAppeared();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(@NotNull SASRewardedVideoManager sasRewardedVideoManager, @NotNull Exception e) {
                //notify delegate
                rewardedVideoError(e);
            }

            // Show failures use the same rewardedVideoError as load failures.
            @Override
            public void onRewardedVideoAdFailedToShow(@NotNull SASRewardedVideoManager sasRewardedVideoManager, @NotNull Exception e) {
                rewardedVideoError(e);
            }

            @Override
            public void onRewardedVideoAdClosed(@NotNull SASRewardedVideoManager sasRewardedVideoManager) {
                rewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoAdClicked(@NotNull SASRewardedVideoManager sasRewardedVideoManager) {
                rewardedVideoClicked();
            }

            @Override
            public void onRewardReceived(@NotNull SASRewardedVideoManager sasRewardedVideoManager, @NotNull SASReward sasReward) {
                // The reward's currency and amount are copied into the adapter's own reward model,
                // and rewardedVideoCompleted receives that model rather than the SDK reward type.
                MAdvertiseVideoReward reward = new MAdvertiseVideoReward(sasReward.getCurrency(), sasReward.getAmount());
                rewardedVideoCompleted(reward);
            }

            //UNUSED
            @Override
            public void onRewardedVideoEvent(@NotNull SASRewardedVideoManager sasRewardedVideoManager, int event) {

            }
        };
    }




    /**
     * ***************************
     * NATIVE AD LISTENER
     * ***************************
     */
    private SASNativeAdManager.NativeAdListener createNativeAdListener() {

        return new SASNativeAdManager.NativeAdListener() {

            @Override
            public void onNativeAdLoaded(@NotNull SASNativeAdElement sasNativeAdElement) {
                //notify click
                sasNativeAdElement.setClickHandler(new SASNativeAdElement.ClickHandler() {
                    // The handler reports the click, opens clickUrl itself through openUrl, and
                    // returns true to mark the click as handled.
                    @Override
                    public boolean handleClick(String clickUrl, @NotNull SASNativeAdElement sasNativeAdElement) {
                        onAdClicked();
                        openUrl(clickUrl);
                        return true;
                    }
                });

                //create the Native Object on load
                nativeAdElement = sasNativeAdElement;
                // The element is stored before building, so displayIcon, displayMediaView and
                // registerView can read it once the caller registers its views.
                nativeObjectDidLoad(buildNativeObject(nativeAdElement, mContext));
            }

            @Override
            public void onNativeAdFailedToLoad(@NotNull Exception e) {
                // Native load failures are passed on directly; nativeAdElement and nativeObject
                // keep whatever values they already had.
                nativeObjectDidFail(e);
            }
        };
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // On Android, starting an activity from a context that is not an Activity, such as the
        // application context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /*
     * NATIVE OBJECT LISTENER
     */
    private MNGNativeObjectListener createNativeObjectListener() {
        return new MNGNativeObjectListener() {
            @Override
            public void registerViewForInteraction(MAdvertiseNativeContainer pNativeContainer, ViewGroup pCoverImage, ImageView pIconImage, View pFrame) {
                // Runs when the caller hands over its views. The icon is filled first, then the
                // media view or cover, then the frame is registered with the SDK element, and last
                // the container is reset. Each helper skips its step when its view or the loaded
                // element is missing.
                displayIcon(pIconImage);
                displayMediaView(pCoverImage);
                registerView(pFrame);
                resetNativeContainer(pNativeContainer);
            }
        };
    }




}
