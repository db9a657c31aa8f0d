/*
 * Collects AATKit delegate callbacks as strings in arrival order for tests to compare, and keeps
 * the last banner layout and VAST data per placement id. An optional onEvent hook sees every
 * string right after it is stored, which ExampleActivity uses to print them.
 */
package com.taltator.addapptr

import com.taltator.addapptr.ad.VASTAdData

/**
 * Records each AATKit callback as "callback placementId", keeping the banner views and VAST ads.
 */
class RecordingDelegate(private val onEvent: (String) -> Unit = {}) : AATKit.Delegate {
    val events = ArrayList<String>()
    val bannerViews = HashMap<Int, BannerPlacementLayout>()
    val vastAds = HashMap<Int, VASTAdData>()

    private fun record(event: String) {
        events.add(event)
        onEvent(event)
    }

    override fun aatkitHaveAd(placementId: Int) = record("haveAd $placementId")
    override fun aatkitNoAd(placementId: Int) = record("noAd $placementId")
    override fun aatkitPauseForAd(placementId: Int) = record("pauseForAd $placementId")
    override fun aatkitResumeAfterAd(placementId: Int) = record("resumeAfterAd $placementId")
    // The reward itself is not kept, only the placement id.
    override fun aatkitUserEarnedIncentive(placementId: Int, aatKitReward: AATKitReward?) =
        record("userEarnedIncentive $placementId")
    override fun aatkitUnknownBundleId() = record("unknownBundleId")
    override fun aatkitObtainedAdRules(fromTheServer: Boolean) = record("obtainedAdRules $fromTheServer")
    override fun aatkitShowingEmpty(placementId: Int) = record("showingEmpty $placementId")

    // Stores the layout before recording, so an onEvent hook that looks up bannerViews already
    // finds it. A later callback for the same id replaces it.
    override fun aatkitHaveAdForPlacementWithBannerView(placementId: Int, bannerView: BannerPlacementLayout) {
        bannerViews[placementId] = bannerView
        record("haveBannerView $placementId")
    }

    override fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData) {
        vastAds[placementId] = data
        // The URL goes into the event, so a test can check it in events as well as in vastAds.
        record("haveVASTAd $placementId ${data.url}")
    }
}
