/*
 * Tracks AdColony zone ids and starts the AdColony SDK with them. Each downloaded ad id is parsed
 * by ParsedKey, and onNewAdIdDownloaded keeps its zone id in a shared set. configure later passes
 * that whole set to AdColony.configure, so only zones recorded before that call are included. The
 * first app id given to configure is kept, and a later call with a different app id throws instead
 * of reconfiguring.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.util.Log
import androidx.annotation.RestrictTo
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.module.Logger

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object AdColonyHelper {
    private var appIdInUse: String? = null
    private val usedZoneIds = HashSet<String?>()

    /**
     * Splits an ad id on colons. With three or more parts they are read as prefix, app id and zone
     * id, and rewarded is set only when the prefix is exactly RewardedVideo, so
     * "RewardedVideo:a:z" gives rewarded, app a, zone z. Two parts are read as app id and zone id,
     * and fewer parts throw.
     */
    class ParsedKey(adId: String) {
        var isRewarded: Boolean
        var appId: String?
        var zoneId: String?

        init {
            val splitted = adId.split(":".toRegex())
            if (splitted.size > 2) {
                this.isRewarded = splitted[0] == "RewardedVideo"
                this.appId = splitted[1]
                this.zoneId = splitted[2]
            } else if (splitted.size > 1) {
                this.isRewarded = false
                this.appId = splitted[0]
                this.zoneId = splitted[1]
            } else {
                throw Exception("Not enough ad id parts for AdColony")
            }
        }
    }

    fun onNewAdIdDownloaded(adId: String) {
        try {
            val parsedKey = ParsedKey(adId)
            // The set ignores duplicates, so a zone downloaded twice is passed to the SDK once.
            usedZoneIds.add(parsedKey.zoneId)
        } catch (e: Exception) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(AdColonyHelper::class.java, "Wrong ad id for AdColony downloaded: $adId")
            }
        }
    }

    @Throws(Exception::class)
    fun configure(activity: Activity, appId: String) {
        val actualAppId = appIdInUse
        if (actualAppId != null && actualAppId != appId) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                        AdColonyHelper::class.java,
                        "AdColony already initialized with different appId. Check your network key configuration."
                )
            }
            throw Exception("AdColony already initialized with different appId.")
        }
        // A repeated call with the same app id passes the check and reaches AdColony.configure
        // again.
        appIdInUse = appId
        val appOptions = AdColonyAppOptions()
                .setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, ConsentHelper.isConsentRequired)

        // An IAB consent string takes precedence. Without one, the per-network consent maps to "0"
        // for withheld and "1" for obtained, and in any other state no GDPR consent string is set.
        val consentString = ConsentHelper.consentString
        if (consentString != null) {
            appOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, consentString)
        } else if (ConsentHelper.getConsentForNetwork(AdNetwork.ADCOLONY) == NonIABConsent.WITHHELD) {
            appOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, "0")
        } else if (ConsentHelper.getConsentForNetwork(AdNetwork.ADCOLONY) == NonIABConsent.OBTAINED) {
            appOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, "1")
        }

        // Initialize the AdColony SDK.
        AdColony.configure(activity, appOptions, appId, *usedZoneIds.toTypedArray())
    }
}
