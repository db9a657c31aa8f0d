/*
 * Gives ad requests their consent inputs: the IAB TCF values stored in the app's default
 * SharedPreferences, and the per-network map on AATKitConfiguration. Every property reads afresh
 * on each access. Before AATKit.init the preferences are null, so the answers fall back to not
 * required, no string and no consent.
 */
package com.taltator.addapptr.internal

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent

/**
 * Reads the IAB TCF values that a consent tool stores in the app's default SharedPreferences, and
 * the per-network consent set on AATKitConfiguration.
 */
object ConsentHelper {
    @Suppress("DEPRECATION")
    private val preferences: SharedPreferences?
        get() = AATKit.configuration?.application?.let { PreferenceManager.getDefaultSharedPreferences(it) }

    /**
     * Only a stored 1 counts as required; a missing key reads as 0.
     */
    val isConsentRequired: Boolean
        get() = preferences?.getInt("IABTCF_gdprApplies", 0) == 1

    /**
     * An empty stored value counts the same as no string.
     */
    val consentString: String?
        get() = preferences?.getString("IABTCF_TCString", null)?.ifEmpty { null }

    /**
     * Any present string is reported as version 2; its content is not inspected.
     */
    val consentStringVersion: ConsentImplementation.ConsentStringVersion?
        get() = if (consentString != null) ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2 else null

    /**
     * Answers null before init or when the map has no entry for the network.
     */
    fun getConsentForNetwork(network: AdNetwork): NonIABConsent? =
        AATKit.configuration?.nonIABConsent?.get(network)

    /**
     * Purpose 1 (store and access information on a device) is the first digit of the purpose
     * consents.
     */
    fun addApptrHasConsentForAdId(): Boolean =
        preferences?.getString("IABTCF_PurposeConsents", null)?.startsWith("1") == true
}
