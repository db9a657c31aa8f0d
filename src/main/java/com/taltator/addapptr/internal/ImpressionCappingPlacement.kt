/*
 * Runs one placement's waterfall. reload copies the AdConfig list into a queue, and loadNext
 * builds and starts one ad at a time. An ad answers through onAdLoaded or onAdFailedToLoad, and
 * only the ad held in loadingAd counts. A failure moves to the next config, and an empty queue
 * tells the listeners there is no ad. Subclasses change behaviour through getAdType,
 * handleAdWillStartLoading, handleAdLoad, countAdSpace and shouldNotifyDelegateAboutAdLoad.
 */
package com.taltator.addapptr.internal

import android.app.Activity
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.AdType
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.ad.VASTAdData
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.banners.AdColonyBanner
import com.taltator.addapptr.internal.ad.banners.BluestackBanner
import com.taltator.addapptr.internal.ad.banners.RubiconBanner
import com.taltator.addapptr.internal.ad.vast.SpotXVASTAd
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.TargetingInformation

/**
 * A placement loads its ad configs in order (its waterfall) until one ad loads, and tells its
 * listeners what happened.
 */
internal abstract class ImpressionCappingPlacement(
    val name: String,
    val size: PlacementSize,
    val isFullscreen: Boolean,
    val isMultiSize: Boolean
) {
    /**
     * AATKit registers its placementListener on every placement it creates; each call passes this
     * placement so the receiver can find its id.
     */
    interface Listener {
        fun onPlacementHaveAd(placement: ImpressionCappingPlacement)
        fun onPlacementNoAd(placement: ImpressionCappingPlacement)
        fun onPlacementPauseForAd(placement: ImpressionCappingPlacement)
        fun onPlacementResumeAfterAd(placement: ImpressionCappingPlacement)
        fun onPlacementHaveBannerView(placement: ImpressionCappingPlacement, layout: BannerPlacementLayout)
        fun onPlacementHaveVASTAd(placement: ImpressionCappingPlacement, data: VASTAdData)
    }

    val listeners: MutableList<Listener> = ArrayList()
    /**
     * Each ad gets this reference when it starts, so a change applies from the next ad onward.
     */
    var targetingInformation: TargetingInformation? = null
    /**
     * Counts reloads that had an activity; a reload without one is not counted.
     */
    var adSpaceCount = 0
        private set
    var clickCount = 0
        private set

    /**
     * Holds the configs not yet tried; a new reload clears it and drops what was left from the
     * previous one.
     */
    private val waterfall = ArrayDeque<AdConfig>()
    private var activity: Activity? = null
    /**
     * The one ad whose reports count. It is set just before that ad's load and cleared on its
     * first report.
     */
    private var loadingAd: Ad? = null
    /**
     * True only while ad.load runs. A failure reported then (on the main thread, notify calls run
     * inline) only sets failedInsideLoad. Without this, onAdFailedToLoad would call loadNext
     * recursively, and the outer loop would then clear the loadingAd started there and could
     * report no ad while an ad is still loading.
     */
    private var insideLoad = false
    private var failedInsideLoad = false

    abstract fun getAdType(): AdType

    /**
     * Called once for each reload that has an activity, before the waterfall starts.
     */
    protected open fun countAdSpace() {
        reportAdSpace()
    }

    protected fun reportAdSpace() {
        adSpaceCount++
    }

    protected open fun handleAdWillStartLoading(ad: Ad) {}

    protected open fun handleAdLoad(ad: Ad) {}

    protected open fun shouldNotifyDelegateAboutAdLoad(): Boolean = true

    /**
     * Answers false when no activity is resumed.
     */
    fun reload(activity: Activity?, adConfigs: List<AdConfig>): Boolean {
        // With a null activity this returns before any assignment, so the previous activity, the
        // queue and the loading ad stay as they were.
        this.activity = activity ?: return false
        countAdSpace()
        waterfall.clear()
        waterfall.addAll(adConfigs)
        loadNext()
        return true
    }

    private fun loadNext() {
        val activity = activity ?: return
        while (waterfall.isNotEmpty()) {
            val config = waterfall.removeFirst()
            // Example: a banner placement with configs SPOTX then BLUESTACK. SPOTX builds no ad
            // and is skipped without a report; BLUESTACK's ad then starts and the loop returns.
            val ad = createAd(config.network) ?: continue
            ad.config = config
            ad.targetingInformation = targetingInformation
            // The placement is set before load because a report made during load goes through
            // placement; if it were null, that report would be lost.
            ad.placement = this
            // loadingAd is set before load so that a report made during load matches it.
            loadingAd = ad
            handleAdWillStartLoading(ad)
            // A failure reported during load and a load that answers false count as one failure.
            insideLoad = true
            failedInsideLoad = false
            // For VAST placements bannerSize is null.
            val started = ad.load(activity, config.adId, size.bannerSize)
            insideLoad = false
            // A success reported during load has already run onAdLoaded and cleared loadingAd, so
            // returning here is correct in that case too. Otherwise the loop waits for a later
            // report.
            if (started && !failedInsideLoad) {
                return
            }
            // Clearing loadingAd makes a late report from the abandoned ad fall through the
            // identity check.
            loadingAd = null
        }
        // Reached when every config failed, built no ad, or the list was empty.
        listeners.forEach { it.onPlacementNoAd(this) }
    }

    /**
     * Banner placements build ADCOLONY, BLUESTACK and RUBICON ads; VAST placements build only
     * SPOTX ads. Any other pairing gives null and is skipped.
     */
    private fun createAd(network: AdNetwork): Ad? = when (getAdType()) {
        AdType.BANNER -> when (network) {
            AdNetwork.ADCOLONY -> AdColonyBanner()
            AdNetwork.BLUESTACK -> BluestackBanner()
            AdNetwork.RUBICON -> RubiconBanner()
            else -> null
        }
        AdType.VAST -> if (network == AdNetwork.SPOTX) SpotXVASTAd() else null
    }

    fun onAdLoaded(ad: Ad) {
        // Each ad counts once. A second report from the same ad, or a report from an earlier
        // attempt, no longer matches loadingAd.
        if (ad !== loadingAd) return
        loadingAd = null
        // handleAdLoad runs before the listeners hear of the ad, so BannerPlacement's layout
        // reaches them first.
        handleAdLoad(ad)
        if (shouldNotifyDelegateAboutAdLoad()) {
            listeners.forEach { it.onPlacementHaveAd(this) }
        }
    }

    fun onAdFailedToLoad(ad: Ad) {
        if (ad !== loadingAd) return
        loadingAd = null
        // A failure during load only sets the flag, because the loop in loadNext moves on by
        // itself. A failure that arrives later tries the next config.
        if (insideLoad) failedInsideLoad = true else loadNext()
    }

    /**
     * These are not checked against loadingAd, since a shown ad keeps its placement reference and
     * reports them after its load has ended.
     */
    fun onAdPause() {
        listeners.forEach { it.onPlacementPauseForAd(this) }
    }

    fun onAdDismissed() {
        listeners.forEach { it.onPlacementResumeAfterAd(this) }
    }

    fun onAdClicked() {
        clickCount++
    }
}
