/*
 * Both values come through the content resolver of AATKit.configuration's application. Before init
 * there is no resolver, so the flag reads false and the id falls back to ZERO_UUID, which
 * getZeroUuid also returns.
 */
package com.taltator.addapptr.internal.module

import android.provider.Settings
import com.taltator.addapptr.AATKit

/**
 * Reads the advertising id and the limit-ad-tracking flag from the device's secure settings.
 */
object AdvertisingIdHelper {
    private const val ZERO_UUID = "00000000-0000-0000-0000-000000000000"

    private val contentResolver
        get() = AATKit.configuration?.application?.contentResolver

    val isLimitAdTrackingEnabled: Boolean
        get() = contentResolver?.let { Settings.Secure.getInt(it, "limit_ad_tracking", 0) } == 1

    fun getAdvertisingIdString(): String =
        contentResolver?.let { Settings.Secure.getString(it, "advertising_id") } ?: ZERO_UUID

    fun getZeroUuid(): String = ZERO_UUID
}
