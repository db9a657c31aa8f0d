/*
 * Holds the configuration, the parsed ad rules and every placement for the whole app. init stores
 * the configuration and turns initialRules into one AdConfig list per placement name.
 * createPlacement returns the placement's index, and that index is the id for every later call and
 * every Delegate callback. reloadPlacement needs the activity that onActivityResume and
 * onActivityPause track. Placement events come back through placementListener, which looks the
 * index up again and calls the configuration's delegate.
 */
package com.taltator.addapptr

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.ad.VASTAdData
import com.taltator.addapptr.internal.BannerPlacement
import com.taltator.addapptr.internal.ImpressionCappingPlacement
import com.taltator.addapptr.internal.VASTPlacement
import com.taltator.addapptr.internal.ad.networkhelpers.AdColonyHelper
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation

/**
 * The library's start: the app initializes it, passes its activity's resume and pause, creates
 * placements and reloads them, and hears the outcome through its Delegate.
 */
object AATKit {
    private const val VERSION = "1.0.0"

    /**
     * Every placementId here is the index that createPlacement returned; placementListener
     * forwards placement events to these methods.
     */
    interface Delegate {
        fun aatkitHaveAd(placementId: Int)
        fun aatkitNoAd(placementId: Int)
        fun aatkitPauseForAd(placementId: Int)
        fun aatkitResumeAfterAd(placementId: Int)
        fun aatkitUserEarnedIncentive(placementId: Int, aatKitReward: AATKitReward?)
        fun aatkitUnknownBundleId()
        fun aatkitObtainedAdRules(fromTheServer: Boolean)
        fun aatkitShowingEmpty(placementId: Int)
        fun aatkitHaveAdForPlacementWithBannerView(placementId: Int, bannerView: BannerPlacementLayout)
        fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData)
    }

    /**
     * Null until init. ConsentHelper, AdvertisingIdHelper and LocationUtils reach the application
     * through it, so before init they answer their defaults.
     */
    internal var configuration: AATKitConfiguration? = null
        private set
    /**
     * Holds the activity last resumed and not yet paused; while it is null, reloadPlacement
     * answers false.
     */
    private var resumedActivity: Activity? = null
    /**
     * Maps a placement name to its waterfall in rule-line order; each init replaces the whole map.
     */
    private var adConfigs: Map<String, List<AdConfig>> = emptyMap()
    /**
     * A placement's id is its index in this list. The shown code only appends to the list, so ids
     * stay stable.
     */
    private val placements: MutableList<ImpressionCappingPlacement> = ArrayList()

    /**
     * Maps each placement's events to the delegate with the placement's id.
     */
    private val placementListener = object : ImpressionCappingPlacement.Listener {
        // Finds the id with indexOf on every event. Nothing is called before init or while the
        // configuration has no delegate.
        private fun delegateFor(placement: ImpressionCappingPlacement, call: Delegate.(Int) -> Unit) {
            configuration?.delegate?.call(placements.indexOf(placement))
        }

        override fun onPlacementHaveAd(placement: ImpressionCappingPlacement) =
            delegateFor(placement) { aatkitHaveAd(it) }

        override fun onPlacementNoAd(placement: ImpressionCappingPlacement) =
            delegateFor(placement) { aatkitNoAd(it) }

        override fun onPlacementPauseForAd(placement: ImpressionCappingPlacement) =
            delegateFor(placement) { aatkitPauseForAd(it) }

        override fun onPlacementResumeAfterAd(placement: ImpressionCappingPlacement) =
            delegateFor(placement) { aatkitResumeAfterAd(it) }

        // Banner placements send this from handleAdLoad before the base class sends
        // onPlacementHaveAd. The delegate therefore hears aatkitHaveAdForPlacementWithBannerView
        // before aatkitHaveAd.
        override fun onPlacementHaveBannerView(placement: ImpressionCappingPlacement, layout: BannerPlacementLayout) =
            delegateFor(placement) { aatkitHaveAdForPlacementWithBannerView(it, layout) }

        override fun onPlacementHaveVASTAd(placement: ImpressionCappingPlacement, data: VASTAdData) =
            delegateFor(placement) { aatkitHaveVASTAd(it, data) }
    }

    fun getVersion(): String = VERSION

    /**
     * A second call replaces the configuration and the rules. Placements created earlier stay in
     * the list and pick up the new rules by name on their next reload.
     */
    fun init(configuration: AATKitConfiguration) {
        this.configuration = configuration
        // Null initialRules gives an empty map, so every reload then runs an empty waterfall.
        adConfigs = parseRules(configuration.initialRules)
        // AdColony is configured with the zones known at that moment, so they are handed on first.
        adConfigs.values.flatten()
            .filter { it.network == AdNetwork.ADCOLONY }
            .forEach { AdColonyHelper.onNewAdIdDownloaded(it.adId) }
        // Passes false (rules not from a server) even when initialRules was null or every line was
        // skipped.
        configuration.delegate?.aatkitObtainedAdRules(false)
    }

    /**
     * One ad config a line, "placementName;NETWORK;adId"; the ad id may hold any characters but
     * line breaks.
     */
    private fun parseRules(rules: String?): Map<String, List<AdConfig>> {
        // The LinkedHashMap keeps placements in first-seen order, and each list keeps line order,
        // which is the waterfall order.
        val result = LinkedHashMap<String, MutableList<AdConfig>>()
        // Null rules and blank lines add nothing.
        rules?.lines()?.filter { it.isNotBlank() }?.forEach { line ->
            val parts = line.trim().split(";", limit = 3)
            // The name must equal an enum name exactly, so "spotx" is skipped. getOrNull covers a
            // line with no semicolon.
            val network = AdNetwork.values().find { it.name == parts.getOrNull(1) }
            // A line such as "home;SPOTX" has only two parts and is logged and skipped.
            if (parts.size < 3 || network == null) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "Skipped an ad rule that does not parse: $line")
                }
            } else {
                // Repeated lines for the same name append, so a duplicated line is tried twice in
                // that waterfall.
                result.getOrPut(parts[0]) { ArrayList() }.add(AdConfig(network, parts[2]))
            }
        }
        return result
    }

    fun onActivityResume(activity: Activity) {
        resumedActivity = activity
    }

    fun onActivityPause(activity: Activity) {
        // The check is by identity, so a late pause from another activity leaves the current one
        // recorded.
        if (resumedActivity === activity) {
            resumedActivity = null
        }
    }

    /**
     * VAST makes a VASTPlacement and every banner size makes a BannerPlacement. Creating the same
     * name twice gives two ids that share one rule list.
     */
    fun createPlacement(name: String, size: PlacementSize): Int {
        val placement = if (size == PlacementSize.VAST) VASTPlacement(name, size) else BannerPlacement(name, size)
        placement.listeners.add(placementListener)
        placements.add(placement)
        // The first placement gets 0, the second 1, and so on.
        return placements.size - 1
    }

    /**
     * Answers false while no activity is resumed.
     */
    fun reloadPlacement(placementId: Int): Boolean {
        // An id never returned by createPlacement throws IndexOutOfBoundsException.
        val placement = placements[placementId]
        // A name with no rules still answers true: reload runs an empty waterfall and reports no
        // ad at once.
        return placement.reload(resumedActivity, adConfigs[placement.name].orEmpty())
    }

    /**
     * The cast throws ClassCastException for the id of a banner placement.
     */
    fun setVASTRequestParameters(placementId: Int, parameters: VASTRequestParameters) {
        (placements[placementId] as VASTPlacement).setVASTRequestParameters(parameters)
    }

    fun setTargetingInfo(placementId: Int, info: Map<String, List<String>>) {
        val placement = placements[placementId]
        // TargetingInformation has no setters, so each setter builds a new one that carries over
        // the other field. Ads already started keep the object they were given.
        placement.targetingInformation =
            TargetingInformation(info, placement.targetingInformation?.getContentTargetingUrl())
    }

    fun setContentTargetingUrl(placementId: Int, url: String) {
        val placement = placements[placementId]
        placement.targetingInformation =
            TargetingInformation(placement.targetingInformation?.getKeywordTargetingMap(), url)
    }
}
