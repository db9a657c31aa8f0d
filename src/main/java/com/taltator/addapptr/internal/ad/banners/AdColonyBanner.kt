/*
 * Loads an AdColony banner. load parses adId into an app id and a zone id, configures AdColony
 * with the app id, maps the BannerSize to an AdColony size, then requests an ad view. The
 * request's listener stores the delivered view and reports load, no-fill and clicks. That stored
 * view is what getBannerView returns, and unloadInternal destroys it and clears the reference.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.view.View
import androidx.annotation.RestrictTo
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyZone
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.AdColonyHelper

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
internal class AdColonyBanner : BannerAd() {

    private var adColonyBannerView: AdColonyAdView? = null

    override fun getBannerView(): View? = adColonyBannerView

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)

        val key: AdColonyHelper.ParsedKey

        // If the key fails to parse or configure throws, the exception message is reported as a
        // load failure and load returns false before any request is made.
        try {
            key = AdColonyHelper.ParsedKey(adId)
            // When the parsed key has no app id, configure is skipped.
            key.appId?.let { appId ->
                AdColonyHelper.configure(activity, appId)
            }
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            return false
        }

        // Only three sizes map to AdColony sizes; any other size, including null, fails with
        // "unsupported size".
        val adColonySize = when (size) {
            BannerSize.Banner320x53 -> AdColonyAdSize.BANNER
            BannerSize.Banner300x250 -> AdColonyAdSize.MEDIUM_RECTANGLE
            BannerSize.Banner768x90 -> AdColonyAdSize.LEADERBOARD
            else -> {
                notifyListenerThatAdFailedToLoad("unsupported size")
                return false
            }
        }
        // A null zone id skips the request, yet load still returns true.
        key.zoneId?.let { zoneId ->
            AdColony.requestAdView(zoneId, createAdColonyAdViewListener(), adColonySize)
        }
        return true
    }

    override fun unloadInternal() {
        adColonyBannerView?.destroy()
        adColonyBannerView = null
    }

    private fun createAdColonyAdViewListener(): AdColonyAdViewListener {
        return object : AdColonyAdViewListener() {
            override fun onRequestFilled(adColonyAdView: AdColonyAdView) {
                adColonyBannerView = adColonyAdView
                notifyListenerThatAdWasLoaded()
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                notifyListenerThatAdFailedToLoad("Request not filled")
            }

            override fun onClicked(ad: AdColonyAdView) {
                // Pause is signalled before the click, so listeners see them in that order.
                notifyListenerPauseForAd()
                notifyListenerThatAdWasClicked()
            }
        }
    }
}
