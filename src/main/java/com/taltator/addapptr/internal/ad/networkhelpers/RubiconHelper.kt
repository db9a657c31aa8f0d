/*
 * Builds a JSON bid request for Rubicon from a colon-separated ad id, hands it to PostRequest and
 * reports the outcome through a LoadListener. makeRequest parses the ad id into endpoint, account,
 * site, zone and size ids. It then fills the impression, app, device, regs and optional user
 * objects, and returns false if building the JSON fails. A response reaches the caller only after
 * its statuscode is read: parse errors and status 10 go to onFailed, and any other code goes to
 * onSucceeded. getApplicationName supplies the app label for the request.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.location.Location
import android.util.Log
import androidx.annotation.RestrictTo
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.http.AdRequestParams
import com.taltator.addapptr.internal.http.PostRequest
import com.taltator.addapptr.internal.module.AdvertisingIdHelper
import com.taltator.addapptr.internal.module.LocationUtils
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.util.UUID

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object RubiconHelper {
    /**
     * Receives the result of makeRequest: onSucceeded gets the raw response body, and onFailed
     * gets a reason text.
     */
    interface LoadListener {
        fun onSucceeded(response: String)
        fun onFailed(reason: String)
    }

    fun makeRequest(
        activity: Activity, adId: String, bannerSize: BannerSize?,
        targetingInformation: TargetingInformation?, adConfig: AdConfig,
        listener: LoadListener
    ): Boolean {
        val parts = adId.split(":".toRegex())
        if (parts.size < 6) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                    RubiconHelper::class.java,
                    "not enough arguments for Rubicon config! Check your network key configuration."
                )
            }
            listener.onFailed("adId doesn't have the four required parts")
            // A short ad id both calls onFailed and returns false.
            return false
        }
        val url = "${parts[0]}:${parts[1]}"
        val accountId = parts[2]
        val siteId = parts[3]
        val zoneId = parts[4]
        val sizeId = parts[5]

        val bidRequest = JSONObject()
        val imp = JSONObject()
        val imps = JSONArray()
        val banner = JSONObject()
        val bannerExt = JSONObject()
        val bannerRp = JSONObject()
        val impExt = JSONObject()
        val impExtRp = JSONObject()
        val app = JSONObject()
        val publisher = JSONObject()
        val publisherExt = JSONObject()
        val publisherExtRp = JSONObject()
        val siteExt = JSONObject()
        val siteExtRp = JSONObject()
        val device = JSONObject()
        val geo = JSONObject()
        val regs = JSONObject()
        val regsExt = JSONObject()
        try {
            // Ad request data
            banner.put("id", "1")
            // Banner320x53 is sent as 320x50, and a null size leaves w and h out of the banner
            // object.
            if (bannerSize === BannerSize.Banner320x53) {
                banner.put("w", 320)
                banner.put("h", 50)
            } else if (bannerSize != null) {
                banner.put("w", bannerSize.getWidth())
                banner.put("h", bannerSize.getHeight())
            }
            banner.put("api", 5)
            // extension - needed params for Rubicon
            bannerRp.put("size_id", sizeId)
            bannerRp.put("mime", "text/html")
            bannerExt.put("rp", bannerRp)
            banner.put("ext", bannerExt)

            imp.put("banner", banner)
            imp.put("id", "1")

            // extension - needed params for Rubicon
            impExtRp.put("zone_id", zoneId)

            // Each keyword key maps to a JSON array of its values under imp.ext.rp.target, e.g.
            // {genre=[news,sport]} gives {"genre":["news","sport"]}. Without a keyword map no
            // target is sent.
            if (targetingInformation != null) {
                val targetParams = JSONObject()
                val keywordTargetingMap = targetingInformation.getKeywordTargetingMap()
                if (keywordTargetingMap != null) {
                    for (kvp in keywordTargetingMap.entries) {
                        // Each key's value list becomes a JSON array.
                        targetParams.put(kvp.key, JSONArray(kvp.value))
                    }
                }
                if (targetingInformation.getKeywordTargetingMap() != null) {
                    impExtRp.put("target", targetParams)
                }
            }

            impExt.put("rp", impExtRp)
            imp.put("ext", impExt)

            imps.put(imp)

            // App request data
            app.put("name", getApplicationName(activity.applicationContext))
            app.put("bundle", activity.applicationContext.packageName)

            // extension - needed params for Rubicon
            publisherExtRp.put("account_id", accountId)

            publisherExt.put("rp", publisherExtRp)
            publisher.put("ext", publisherExt)
            app.put("publisher", publisher)

            // extension - needed params for Rubicon
            siteExtRp.put("site_id", siteId)
            siteExt.put("rp", siteExtRp)
            app.put("ext", siteExt)

            // device & location request data

            val limitBooleanInt =
                if (AdvertisingIdHelper.isLimitAdTrackingEnabled) "1" else "0"
            device.put("dnt", limitBooleanInt)
            device.put("lmt", limitBooleanInt)

            // Consent is assumed when GDPR consent is not required. Otherwise it comes from the
            // IAB consent check when a consent string exists, or from Rubicon's non-IAB consent
            // being obtained.
            var consentFor = false
            if (ConsentHelper.isConsentRequired) {
                consentFor = if (ConsentHelper.consentString != null) {
                    ConsentHelper.addApptrHasConsentForAdId()
                } else {
                    ConsentHelper.getConsentForNetwork(AdNetwork.RUBICON) ==
                        NonIABConsent.OBTAINED
                }
            } else {
                consentFor = true
            }

            var aid = ""
            var location: Location? = null
            // Without consent the device gets the zero UUID as ifa and no location, so geo is left
            // out.
            if (consentFor) {
                aid = AdvertisingIdHelper.getAdvertisingIdString()
                location = LocationUtils.getLocation()
            } else {
                aid = AdvertisingIdHelper.getZeroUuid()
            }
            device.put("ifa", aid)
            device.put("ua", System.getProperty("http.agent"))
            device.put("ip", AdRequestParams.getIP())
            if (location != null) {
                geo.put("lat", location.latitude.toString())
                geo.put("lon", location.longitude.toString())
                geo.put("type", "GPS")
                device.put("geo", geo)
            }
            device.put("os", "Android")

            // regs extension
            var consentString: String? = null
            if (ConsentHelper.isConsentRequired) {
                regsExt.put("gdpr", "1")
                if (ConsentHelper.consentString != null) {
                    consentString = ConsentHelper.consentString
                } else if (ConsentHelper.getConsentForNetwork(adConfig.network) == NonIABConsent.WITHHELD) {
                    consentString = "opt-out"
                }
            } else {
                regsExt.put("gdpr", "0")
            }
            regs.put("ext", regsExt)

            // final bidRequest
            bidRequest.put("id", UUID.randomUUID())
            bidRequest.put("imp", imps)
            bidRequest.put("app", app)
            bidRequest.put("device", device)
            bidRequest.put("regs", regs)
            if (consentString != null) {
                val user = JSONObject()
                val userExt = JSONObject()
                userExt.put("consent", consentString)
                user.put("ext", userExt)
                bidRequest.put("user", user)
            }
        } catch (e: JSONException) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(RubiconHelper::class.java, "Error preparing JSON for Rubicon request.", e)
            }
            return false
        }

        val params = bidRequest.toString()
        // Wraps the caller's listener: the body must parse as a JSON object with an integer
        // statuscode, or onFailed is called with a parse error.
        val postRequestListener = object : PostRequest.RequestListener {
            override fun onRequestSuccessful(response: String) {
                var responseStatusCode: Int
                try {
                    val responseJson = JSONTokener(response)
                    val jsonObject = JSONObject(responseJson)
                    responseStatusCode = jsonObject.getInt("statuscode")
                } catch (e: JSONException) {
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(RubiconHelper::class.java, "Error reading JSON of Rubicon response.", e)
                    }
                    listener.onFailed("Error when parsing response.")
                    return
                }
                // Status 10 means no ads and is reported as a failure. Every other status code
                // counts as success, and the raw response is passed on.
                if (responseStatusCode == 10) {
                    listener.onFailed("Error code: status code is 10 (No ads)")
                } else {
                    listener.onSucceeded(response)
                }
            }

            override fun onRequestFailed(reason: String) {
                listener.onFailed(reason)
            }
        }
        // The outcome reaches the caller only through postRequestListener, so true here means only
        // that the bid request was built and handed to PostRequest.
        PostRequest(url, params, postRequestListener, "example-user", "YOUR_RUBICON_PASSWORD")
        return true
    }

    /**
     * Uses the label string resource when labelRes is non-zero, otherwise the non-localized label
     * from ApplicationInfo.
     */
    private fun getApplicationName(context: Context): String {
        val applicationInfo: ApplicationInfo = context.applicationInfo
        val stringId: Int =
            applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )
    }
}
