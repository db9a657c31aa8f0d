/*
 * Picks the freshest cached location without requesting updates: it reads every enabled provider's
 * last known fix and keeps the one with the latest time. It answers null before AATKit.init and
 * when no provider has a fix.
 */
package com.taltator.addapptr.internal.module

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.taltator.addapptr.AATKit

object LocationUtils {
    /**
     * The newest last known location of the enabled providers, or null without a location
     * permission.
     */
    fun getLocation(): Location? {
        val context = AATKit.configuration?.application ?: return null
        // Either the fine or the coarse permission is enough; null comes back only when both are
        // missing.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Providers without a fix drop out, and an empty list gives null. With fixes at times 1000
        // and 2000, the one at 2000 is returned; on a tie the first provider's fix wins.
        return locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }
}
