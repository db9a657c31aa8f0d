/*
 * Loads a Bluestack banner through SolteBexFactory. load splits adId into an app id and an item
 * id, initializes the helper with the app id, and builds a placement name from both. It then
 * configures a factory with banner and click listeners and asks it for a banner of the mapped
 * size. The banner listener stores the delivered view for getBannerView and reports load or
 * failure. unloadInternal releases the factory and drops both references.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.annotation.RestrictTo
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.soltebex.SolteBexFactory
import com.soltebex.listener.MNGBannerListener
import com.soltebex.listener.MNGClickListener
import com.soltebex.util.MNGAdSize
import com.soltebex.util.MNGFrame

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
internal class BluestackBanner : BannerAd() {
    private var bluestackBannerAdsFactory: SolteBexFactory? = null
    private var bannerView: View? = null

    override fun getBannerView(): View? = bannerView

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)

        try {
            // The id is split on every colon. With "abc:42" the parts are ["abc", "42"], and any
            // parts after the second are ignored.
            val adIdParts = adId.split(":").toTypedArray()
            // An id with fewer than two parts, such as "abc", logs a warning and fails the load.
            if (adIdParts.size < 2) {
                if (Logger.isLoggable(Log.WARN))
                    Logger.w(
                        BluestackBanner::class.java,
                        "Not enough arguments for Bluestack config! Check your network key configuration."
                    )
                notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
                return false
            }
            val appId = adIdParts[0]
            val itemId = adIdParts[1]

            BluestackHelper.initialize(activity, appId)

            // For appId "abc" and itemId "42", the placement name is "/abc/42".
            val placementName = String.format("/%s/%s", appId, itemId)

            val bluestackFactory = SolteBexFactory(activity).apply {
                setPlacementId(placementName)
                setBannerListener(createMngBannerListener())
                setClickListener(createMngClickListener())
            }
            // The factory is kept so unloadInternal can release it later.
            bluestackBannerAdsFactory = bluestackFactory

            // The targeting information from the base ad goes into one preference object, which is
            // used for whichever size is loaded.
            val mngPreference = BluestackHelper.createMngPreference(activity, targetingInformation)
            // Five sizes map to Bluestack sizes. Any other size, including null, fails with
            // "unsupported size", and the already configured factory stays stored until unload.
            when (size) {
                BannerSize.Banner320x53 -> bluestackFactory.loadBanner(MNGAdSize.MNG_BANNER, mngPreference)
                BannerSize.Banner300x250 -> bluestackFactory.loadBanner(MNGAdSize.MNG_MEDIUM_RECTANGLE, mngPreference)
                BannerSize.Banner320x100 -> bluestackFactory.loadBanner(MNGAdSize.MNG_LARGE_BANNER, mngPreference)
                BannerSize.Banner468x60 -> bluestackFactory.loadBanner(MNGAdSize.MNG_FULL_BANNER, mngPreference)
                BannerSize.Banner768x90 -> bluestackFactory.loadBanner(MNGAdSize.MNG_LEADERBOARD, mngPreference)
                else -> {
                    notifyListenerThatAdFailedToLoad("unsupported size")
                    return false
                }
            }
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            return false
        }
        return true
    }

    public override fun unloadInternal() {
        bluestackBannerAdsFactory?.releaseMemory()
        bluestackBannerAdsFactory = null
        bannerView = null
    }

    private fun createMngBannerListener(): MNGBannerListener {
        return object : MNGBannerListener {
            override fun bannerDidLoad(view: View, heightDp: Int) {
                bannerView = view
                notifyListenerThatAdWasLoaded()
            }

            override fun bannerDidFail(e: Exception) {
                notifyListenerThatAdFailedToLoad(e.localizedMessage)
            }

            /**
             * Resize events are ignored.
             */
            override fun bannerResize(mngFrame: MNGFrame) {}
        }
    }

    private fun createMngClickListener(): MNGClickListener {
        return MNGClickListener {
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }
    }
}
