/*
 * Keeps shared Bluestack state behind synchronized methods: the one app id the SDK factory was
 * started with, and the placement ids currently claimed. initialize must run first and rejects a
 * second, different app id. createMngPreference builds per-request targeting from location and
 * keyword data. addPlacementIdInUse and removePlacementIdInUse form a claim-and-release pair, so
 * one placement id cannot be held twice at once.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.content.Context
import android.location.Location
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RestrictTo
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ConsentImplementation
import com.taltator.addapptr.internal.module.LocationUtils
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation
import com.soltebex.SolteBexFactory
import com.soltebex.util.MNGPreference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object BluestackHelper {
    private var appIdInUse: String? = null

    private val placementsIdInUse: MutableList<String> = ArrayList()

    @Synchronized
    @Throws(Exception::class)
    fun initialize(context: Context, appId: String) {
        if (appIdInUse != null && appIdInUse != appId) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                    BluestackHelper::class.java,
                    "Bluestack already initialized with different appId. Check your network key configuration."
                )
            }
            throw Exception("Bluestack already initialized with different appId.")
        }
        appIdInUse = appId
        // A repeated call with the same app id only stores it again, and the factory is
        // initialized just once.
        if (!SolteBexFactory.isInitialized()) {
            SolteBexFactory.initialize(context, appId)
        }
    }

    @Synchronized
    fun createMngPreference(
        activity: Activity,
        targetingInformation: TargetingInformation?
    ): MNGPreference? {
        var preference: MNGPreference? = null

        // Location & consent
        var location: Location? = null
        // Location is read when consent is not required, when the consent string is version 2, or
        // when Bluestack's own consent is anything but withheld.
        if (!ConsentHelper.isConsentRequired
            || ConsentHelper.consentStringVersion == ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2 ||
            ConsentHelper.getConsentForNetwork(AdNetwork.BLUESTACK) != NonIABConsent.WITHHELD
        ) {
            location = LocationUtils.getLocation()
        }
        // Returns null when there is neither a location nor targeting information, so callers must
        // handle a missing preference.
        if (location != null || targetingInformation != null) {
            preference = MNGPreference()
            if (location != null) {
                // 1 = location taken from GPS
                preference.setLocation(location, 1, activity)
            }
            if (targetingInformation != null) {
                val keywordTargetingMap = targetingInformation.getKeywordTargetingMap()
                if (keywordTargetingMap != null) {
                    for (value in keywordTargetingMap.values) {
                        val parts: MutableList<String> = ArrayList<String>()
                        // Flattens every key and each of its values into key=value pairs joined by
                        // semicolons, e.g. {a=[1,2], b=[3]} gives "a=1;a=2;b=3".
                        for (entry in keywordTargetingMap.entries) {
                            val key = entry.key
                            for (keywordValue in entry.value) {
                                parts.add(key + "=" + keywordValue)
                            }
                        }
                        preference.setKeyword(TextUtils.join(";", parts))
                    }
                }
                val contentUrl = targetingInformation.getContentTargetingUrl()
                if (contentUrl != null) {
                    preference.setContentUrl(contentUrl)
                }
            }
        }
        return preference
    }

    @Synchronized
    @Throws(Exception::class)
    fun addPlacementIdInUse(placementId: String) {
        // An id that is already claimed throws, so the caller must release it through
        // removePlacementIdInUse before it can be claimed again.
        if (placementsIdInUse.contains(placementId)) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(BluestackHelper::class.java, "Bluestack already used the same placementId.")
            }
            throw Exception("Bluestack already used the same placementId.")
        }
        placementsIdInUse.add(placementId)
    }

    @Synchronized
    fun removePlacementIdInUse(placementId: String) {
        // Removing an id that was never added changes nothing.
        placementsIdInUse.remove(placementId)
    }
}
