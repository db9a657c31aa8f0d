/*
 * Loads a Rubicon banner. load forwards the request to RubiconHelper. On success, the JSON bid
 * response is parsed for the first bid's markup and price, and the markup is handed to
 * prepareBannerView on the UI thread. The MRAID listener of the inherited base class reports the
 * load later, once the view has loaded.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import androidx.annotation.RestrictTo
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.networkhelpers.RubiconHelper
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
internal class RubiconBanner : MraidBannerAd() {

    /**
     * Holds the price of the last parsed bid, and stays 0.0 until a response parses.
     */
    override var price: Double = 0.0
        private set

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)
        return RubiconHelper.makeRequest(activity, adId, size, targetingInformation, this.config, createListener())
    }

    private fun createListener(): RubiconHelper.LoadListener {
        return object : RubiconHelper.LoadListener {
            override fun onFailed(reason: String) {
                notifyListenerThatAdFailedToLoad(reason)
            }

            override fun onSucceeded(response: String) {
                val tokener = JSONTokener(response)
                try {
                    val jsonObject = JSONObject(tokener)
                    // Only the first bid of the first seat is used. For example,
                    // {"seatbid":[{"bid":[{"adm":"<div/>","price":1.5}]}]} gives adm "<div/>" and
                    // price 1.5. An empty array or a missing key throws JSONException.
                    val bidObject = jsonObject.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0)
                    val adm = bidObject.getString("adm")
                    price = bidObject.getDouble("price")
                    // The view is built on the UI thread because this callback's thread is not
                    // assumed to be that thread.
                    activity.runOnUiThread { this@RubiconBanner.prepareBannerView(adm, null) }
                } catch (e: JSONException) {
                    // Any parse error becomes a load failure, and no view is prepared.
                    notifyListenerThatAdFailedToLoad("Failed to parse Rubicon JSON: ${e.message}")
                }
            }
        }
    }
}
