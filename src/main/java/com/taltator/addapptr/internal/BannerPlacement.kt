/*
 * On each load, unloads the banner shown before, wraps the new banner's view in a fresh
 * BannerPlacementLayout and hands that layout to the listeners. All of this happens before the
 * base class reports the ad.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdType
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.BannerAd

/**
 * Shows one banner at a time: a newly loaded banner replaces the one shown before.
 */
internal class BannerPlacement(
    name: String,
    size: PlacementSize
) : ImpressionCappingPlacement(name, size, false, false) {
    private var shownAd: BannerAd? = null

    override fun getAdType(): AdType = AdType.BANNER

    override fun handleAdLoad(ad: Ad) {
        super.handleAdLoad(ad)
        // On the first load shownAd is null, so nothing is unloaded.
        shownAd?.unload()
        val bannerAd = ad as BannerAd
        shownAd = bannerAd
        // Ad.load set bannerAd.activity, so the layout belongs to the activity the ad loaded in. A
        // null banner view leaves the layout empty.
        val layout = BannerPlacementLayout(bannerAd.activity)
        bannerAd.getBannerView()?.let { layout.addView(it) }
        listeners.forEach { it.onPlacementHaveBannerView(this, layout) }
    }
}
