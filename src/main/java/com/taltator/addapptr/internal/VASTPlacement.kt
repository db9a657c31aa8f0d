/*
 * Serves VAST ads for a placement. It stores request parameters per network, and a null key holds
 * the parameters meant for every network. When a VAST ad is about to load,
 * handleAdWillStartLoading gives it both the shared parameters and the ones for its own network.
 * Once a VAST ad loads, the placement passes it to its listeners instead of letting the base class
 * notify the delegate.
 */
package com.taltator.addapptr.internal

import android.util.Log
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.AdType
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.VASTRequestParameters
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.VASTAd
import com.taltator.addapptr.internal.module.Logger

internal class VASTPlacement(
    name: String,
    size: PlacementSize
) : ImpressionCappingPlacement(name, size, true, false) {
    /**
     * A HashMap, since an EnumMap rejects the null key of the parameters for every network; it
     * still holds at most one entry per AdNetwork.
     */
    private val requestParameters: MutableMap<AdNetwork?, VASTRequestParameters> = HashMap()

    override fun getAdType(): AdType = AdType.VAST

    override fun countAdSpace() {
        reportAdSpace()
    }

    override fun handleAdLoad(ad: Ad) {
        super.handleAdLoad(ad)
        if (ad is VASTAd) {
            listeners.forEach { it.onPlacementHaveVASTAd(this, ad) }
        } else if (Logger.isLoggable(Log.ERROR)) {
            Logger.e(this, "returned ad is not an instance of VAST ad!")
        }
    }

    /**
     * Either argument is null when no parameters were set for that key, so an ad can get shared
     * parameters, network parameters, both or neither.
     */
    override fun handleAdWillStartLoading(ad: Ad) {
        if (ad is VASTAd) {
            ad.setRequestParams(
                requestParameters[null],
                requestParameters[ad.config.network]
            )
        } else if (Logger.isLoggable(Log.ERROR)) {
            Logger.e(this, "Returned ad is not an instance of VASTAd!")
        }
    }

    /**
     * Loads reach callers through onPlacementHaveVASTAd in handleAdLoad instead.
     */
    override fun shouldNotifyDelegateAboutAdLoad(): Boolean = false

    fun setVASTRequestParameters(parameters: VASTRequestParameters) {
        // A later call for the same network, or for null, replaces the earlier parameters.
        requestParameters[parameters.adNetwork] = parameters
    }
}
