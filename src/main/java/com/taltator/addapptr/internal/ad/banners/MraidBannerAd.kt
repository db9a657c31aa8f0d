/*
 * Base class for banners whose creative is HTML shown in an MRAIDView. A subclass calls
 * prepareBannerView once it has the creative. The view's listener then turns MRAID events into
 * load, failure, click and dismiss notifications. The view is held for getBannerView, which
 * subclasses cannot override, and unloadInternal destroys it.
 */
package com.taltator.addapptr.internal.ad.banners

import androidx.annotation.RestrictTo
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.mraid.MRAIDView
import com.taltator.addapptr.mraid.MRAIDViewListener

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
internal abstract class MraidBannerAd : BannerAd() {

    private var bannerView: MRAIDView? = null

    final override fun getBannerView(): MRAIDView? = bannerView

    /**
     * This creates an Android view, so it has to run on the UI thread, which is why RubiconBanner
     * posts the call there.
     */
    fun prepareBannerView(creative: String, baseUrl: String?) {
        // Wrap creative into standard html with <center> tag to make it centered horizontally and vertically
        val centeredHTMLCreative = "<html><head><style>body {width: 100%; height: 100%; padding:0; margin:0; display: table; } center {display: table-cell; vertical-align: middle;}</style></head><body><center>$creative</center></body></html>"
        bannerView = MRAIDView(activity, baseUrl, centeredHTMLCreative, null, createListener())
    }

    private fun createListener(): MRAIDViewListener {
        return object : MRAIDViewListener {
            /**
             * Set by expand so that the next close reports a dismiss exactly once. Opening a
             * browser clears it, so a close after that reports nothing.
             */
            private var shouldNotifyClose = false
            override fun onLoaded() {
                notifyListenerThatAdWasLoaded()
            }

            override fun onFailedToLoad(reason: String) {
                notifyListenerThatAdFailedToLoad(reason)
            }

            override fun onExpand() {
                shouldNotifyClose = true
                this@MraidBannerAd.notifyListenerPauseForAd()
                this@MraidBannerAd.notifyListenerThatAdWasClicked()
            }

            override fun onClose() {
                if (shouldNotifyClose) {
                    shouldNotifyClose = false
                    this@MraidBannerAd.fallbackNotifyListenerThatAdWasDismissed()
                }
            }

            /**
             * Returning false declines every resize request.
             */
            override fun onResize(width: Int, height: Int, offsetX: Int, offsetY: Int): Boolean {
                return false
            }

            override fun onOpenBrowser() {
                shouldNotifyClose = false
                this@MraidBannerAd.notifyListenerPauseForAd()
                this@MraidBannerAd.notifyListenerThatAdWasClicked()
            }
        }
    }

    public override fun unloadInternal() {
        bannerView?.destroy()
        bannerView = null
    }
}
