/*
 * Request helpers restricted to the library group. getIP walks every address of every network
 * interface.
 */
package com.taltator.addapptr.internal.http

import androidx.annotation.RestrictTo
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object AdRequestParams {
    /**
     * The device's first non-loopback IPv4 address, or null when there is none.
     */
    fun getIP(): String? = try {
        // A null interface list turns into null through the safe calls. IPv6 and loopback
        // addresses are passed over, and interface order decides which address wins.
        NetworkInterface.getNetworkInterfaces()?.asSequence()
            ?.flatMap { it.inetAddresses.asSequence() }
            ?.firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    } catch (e: SocketException) {
        // Only SocketException is caught; any other exception leaves getIP.
        null
    }
}
