/*
 * Settings that AATKit.init stores. AATKit reads delegate and initialRules; ConsentHelper,
 * AdvertisingIdHelper and LocationUtils read application and nonIABConsent through
 * AATKit.configuration.
 */
package com.taltator.addapptr

import android.app.Application

class AATKitConfiguration(val application: Application) {
    var delegate: AATKit.Delegate? = null
    var testModeAccountId: Int? = null

    /**
     * One ad config a line, "placementName;NETWORK;adId"; a placement's lines, in order, are its
     * waterfall.
     */
    var initialRules: String? = null
    var shouldCacheRules = false
    var alternativeBundleId: String? = null
    var shouldReportUsingAlternativeBundleId = false
    var useDebugShake = false
    var platform = Platform.ANDROID

    /**
     * Consent given or withheld for networks, read when there is no IAB consent string.
     */
    var nonIABConsent: Map<AdNetwork, NonIABConsent> = emptyMap()

    enum class Platform {
        ANDROID,
        HUAWEI
    }
}
