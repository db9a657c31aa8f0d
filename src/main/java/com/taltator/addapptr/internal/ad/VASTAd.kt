/*
 * In this class load does no I/O: it collects query parameters in a fixed order, encodes them onto
 * getBaseUrl and reports success straight away. Subclasses supply the base URL, the default
 * parameters and the parameters added with the ad id. An IllegalArgumentException from any of
 * these steps turns into a load failure.
 */
package com.taltator.addapptr.internal.ad

import android.app.Activity
import android.content.Context
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.VASTRequestParameters
import com.taltator.addapptr.ad.VASTAdData
import java.net.URLEncoder
import kotlin.random.Random

/**
 * Builds a VAST tag URL from the network's base URL and its request parameters; the URL is the
 * loaded ad that the app's player requests.
 */
abstract class VASTAd : Ad(), VASTAdData {
    /**
     * Set by setRequestParams; a null group is skipped in load.
     */
    private var generalRequestParameters: VASTRequestParameters? = null
    private var networkRequestParameters: VASTRequestParameters? = null

    /**
     * Cache-buster, fresh for each ad.
     */
    protected val randomValue: Int = Random.nextInt(Int.MAX_VALUE)

    /**
     * Stays null until a load succeeds; a load that fails does not assign it.
     */
    final override var url: String? = null
        private set

    fun setRequestParams(general: VASTRequestParameters?, network: VASTRequestParameters?) {
        generalRequestParameters = general
        networkRequestParameters = network
    }

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)
        // Later groups override earlier ones: default, then general, then network, then SDK.
        // Insertion order fixes the key positions, so if the defaults put k=a and the network
        // parameters put k=b, the query has k=b in k's first position.
        val map = LinkedHashMap<String, String>()
        try {
            putDefaultRequestParameters(map)
            generalRequestParameters?.let { putGeneralRequestParametersMap(map, it) }
            networkRequestParameters?.let { map.putAll(it.parameters) }
            putSDKRequestParameters(map, adId)
        } catch (e: IllegalArgumentException) {
            notifyListenerThatAdFailedToLoad(e.message)
            // Within loadNext, this report and the false return count as one failure.
            return false
        }
        // Every key and value is form-encoded as UTF-8. For example, "a b" to "x&y" becomes
        // "a+b=x%26y". An empty map still appends "?".
        url = getBaseUrl() + "?" + map.entries.joinToString("&") { encode(it.key) + "=" + encode(it.value) }
        // url is assigned first, since on the main thread this report runs inline and the
        // placement may read url at once.
        notifyListenerThatAdWasLoaded()
        return true
    }

    protected abstract fun putSDKRequestParameters(map: MutableMap<String, String>, adId: String?)

    protected abstract fun putDefaultRequestParameters(map: MutableMap<String, String>)

    protected open fun putGeneralRequestParametersMap(
        map: MutableMap<String, String>,
        generalRequestParams: VASTRequestParameters
    ) {
        // The default puts in every general parameter; a subclass can override this to change
        // which ones are used.
        map.putAll(generalRequestParams.parameters)
    }

    protected abstract fun getBaseUrl(): String

    /**
     * Reads the app's label through the package manager.
     */
    protected fun getApplicationName(context: Context): String =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
