/*
 * Builds the query parameters and base URL for a SpotX VAST ad request. putSDKRequestParameters
 * stores the channel ID taken from the ad key and fills in device, location and consent fields.
 * putDefaultRequestParameters adds the app's bundle and name. getBaseUrl appends the stored
 * channel ID to the fixed endpoint, so putSDKRequestParameters must run before getBaseUrl. General
 * request parameters are ignored.
 */
package com.taltator.addapptr.internal.ad.vast

import android.location.Location

import androidx.annotation.RestrictTo

import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.VASTRequestParameters
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ad.VASTAd
import com.taltator.addapptr.internal.module.AdvertisingIdHelper
import com.taltator.addapptr.internal.module.LocationUtils

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@Suppress("unused")
class SpotXVASTAd : VASTAd() {
    /**
     * Holds the ad key passed to putSDKRequestParameters. Until that call sets it, getBaseUrl
     * appends the text "null" to the endpoint.
     */
    private var channelId: String? = null

    override fun putSDKRequestParameters(map: MutableMap<String, String>, adId: String?) {
        if (adId == null) {
            throw IllegalArgumentException("Error in ad key, the channel ID is null!")
        }

        channelId = adId

        // The "cb" parameter gets the string form of the inherited randomValue.
        map["cb"] = randomValue.toString()
        val lastLocation: Location?
        val advertisingIdString: String?
        if (ConsentHelper.isConsentRequired
            && ConsentHelper.consentString == null
            && ConsentHelper.getConsentForNetwork(AdNetwork.SPOTX) == NonIABConsent.WITHHELD
        ) {
            advertisingIdString = AdvertisingIdHelper.getZeroUuid()
            lastLocation = null
        } else {
            lastLocation = LocationUtils.getLocation()
            advertisingIdString = AdvertisingIdHelper.getAdvertisingIdString()
        }
        // The ifa field is left out entirely when no advertising ID string is available.
        if (advertisingIdString != null) {
            map["device[ifa]"] = advertisingIdString
        }
        map["device[lmt]"] = if (AdvertisingIdHelper.isLimitAdTrackingEnabled) "1" else "0"
        lastLocation?.let {
            map["device[geo][lat]"] = it.latitude.toString()
            map["device[geo][lon]"] = it.longitude.toString()
        }
        map["regs[gdpr]"] = if (ConsentHelper.isConsentRequired) "1" else "0"
        val consentString = ConsentHelper.consentString
        // An IAB consent string takes priority over non-IAB consent, which maps OBTAINED to "1"
        // and WITHHELD to "0". Any other state leaves user[consent] unset. Note that this check
        // uses config.network, while the check above uses AdNetwork.SPOTX.
        when {
            consentString != null -> {
                map["user[consent]"] = consentString
            }
            ConsentHelper.getConsentForNetwork(config.network) == NonIABConsent.OBTAINED -> {
                map["user[consent]"] = "1"
            }
            ConsentHelper.getConsentForNetwork(config.network) == NonIABConsent.WITHHELD -> {
                map["user[consent]"] = "0"
            }
        }
    }

    override fun putDefaultRequestParameters(map: MutableMap<String, String>) {
        // app bundle name
        val packageName = activity.applicationContext.packageName
        map["app[bundle]"] = packageName
        // app name
        map["app[name]"] = getApplicationName(activity)
    }

    /**
     * Empty on purpose, so no general VAST request parameters reach the SpotX request.
     */
    override fun putGeneralRequestParametersMap(
        map: MutableMap<String, String>,
        generalRequestParams: VASTRequestParameters
    ) {
        // do nothing, general request parameters are not used here.
    }

    override fun getBaseUrl(): String {
        return BASE_URL + channelId
    }

    companion object {
        private const val BASE_URL = "https://search.spotxchange.com/vast/2.0/"
    }
}
