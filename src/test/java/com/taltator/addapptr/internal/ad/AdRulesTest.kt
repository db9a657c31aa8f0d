/*
 * Tests the per-network helpers and ads directly rather than through placements. It covers ad id
 * parsing and one-time setup for ADCOLONY and BLUESTACK, the OpenRTB request RUBICON sends to a
 * local bid server, the SPOTX VAST URL, and the MRAID banner's command handling. setUp fakes a GPS
 * fix and an advertising id, and setConsent sets the consent inputs, so each case can check which
 * of these values go out. Consent comes from two places: the IAB TCF shared preferences and
 * AATKit's nonIABConsent map.
 */
package com.taltator.addapptr.internal.ad

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.Settings
import android.webkit.WebResourceRequest
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.rubiconproject.BidServer
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.NonIABConsent.OBTAINED
import com.taltator.addapptr.NonIABConsent.WITHHELD
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.internal.BannerPlacement
import com.taltator.addapptr.internal.ImpressionCappingPlacement
import com.taltator.addapptr.internal.ad.banners.MraidBannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.AdColonyHelper
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.ad.networkhelpers.RubiconHelper
import com.taltator.addapptr.internal.ad.vast.SpotXVASTAd
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.TargetingInformation
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/**
 * Calls prepareBannerView with the ad id, here the creative markup, as soon as the ad loads. This
 * lets the mraid case reach the web view and its client right after load.
 */
internal class MraidTestAd : MraidBannerAd() {
    override fun load(activity: Activity, adId: String, size: BannerSize?) =
        super.load(activity, adId, size).also { prepareBannerView(adId, null) }
}

@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val zero = "00000000-0000-0000-0000-000000000000"

    @Before
    fun setUp() {
        app.applicationInfo.nonLocalizedLabel = "Example"
        // Grants location, enables GPS and fixes its last location at latitude 1.5. The bluestack
        // and spotX cases expect that latitude wherever consent lets location through.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = 1.5; longitude = 2.5 })
        // This is the advertising id the rubicon and spotX cases expect as the device ifa when
        // consent allows it.
        Settings.Secure.putString(app.contentResolver, "advertising_id", "ad-id")
    }

    /**
     * Every AdNetwork gets the same non-IAB consent, or none when c is null. Then the two standard
     * IAB TCF keys are written with commit, which writes synchronously. A null tc removes
     * IABTCF_TCString, since putString with null acts as remove.
     */
    private fun setConsent(gdpr: Int, tc: String?, c: NonIABConsent? = null) {
        AATKit.init(AATKitConfiguration(app).apply {
            nonIABConsent = if (c == null) emptyMap() else AdNetwork.values().associateWith { c }
        })
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putInt("IABTCF_gdprApplies", gdpr).putString("IABTCF_TCString", tc).commit()
    }

    @Test
    fun adColony() {
        // Keys split on colons. A RewardedVideo prefix sets isRewarded, any other leading word of
        // a three-part key is dropped, and a two-part key is app:zone. Parts past the zone are
        // ignored, and a single part throws.
        fun key(id: String) = AdColonyHelper.ParsedKey(id).run { "$isRewarded $appId $zoneId" }
        assertEquals("true app zone", key("RewardedVideo:app:zone:x"))
        assertEquals("false app zone", key("Other:app:zone"))
        assertEquals("false app zone", key("app:zone"))
        assertThrows(Exception::class.java) { key("one") }
        // Hands zoneA for app adcolonyApp over before configure runs; getZoneIds is checked for it
        // at the end.
        AdColonyHelper.onNewAdIdDownloaded("adcolonyApp:zoneA")
        fun consentGiven(tc: String?, c: NonIABConsent?): String? {
            setConsent(1, tc, c)
            AdColonyHelper.configure(activity, "adcolonyApp")
            return AdColony.getAppOptions().getPrivacyConsentString(AdColonyAppOptions.GDPR)
        }
        // With GDPR applying, a TC string is passed through as is even when consent is withheld.
        // Without one, WITHHELD gives 0, OBTAINED gives 1, and no non-IAB consent leaves the
        // string null.
        assertEquals("CS", consentGiven("CS", WITHHELD))
        assertEquals("0", consentGiven(null, WITHHELD))
        assertEquals("1", consentGiven(null, OBTAINED))
        assertNull(consentGiven(null, null))
        assertTrue(AdColony.getZoneIds().contains("zoneA"))
        // After configuring with adcolonyApp, a configure with another app id throws.
        assertThrows(Exception::class.java) { AdColonyHelper.configure(activity, "other") }
    }

    @Test
    fun bluestack() {
        // A second initialize with a different id throws. A placement id can be in use only once
        // until it is removed, after which it can be added again.
        BluestackHelper.initialize(app, "4242")
        assertThrows(Exception::class.java) { BluestackHelper.initialize(app, "other") }
        BluestackHelper.addPlacementIdInUse("bsTest")
        assertThrows(Exception::class.java) { BluestackHelper.addPlacementIdInUse("bsTest") }
        BluestackHelper.removePlacementIdInUse("bsTest")
        BluestackHelper.addPlacementIdInUse("bsTest")
        BluestackHelper.removePlacementIdInUse("bsTest")
        setConsent(1, null, WITHHELD)
        // Withheld consent and no targeting yield no preference at all. With targeting, each value
        // becomes key=value, joined by semicolons in map order, and location stays null.
        assertNull(BluestackHelper.createMngPreference(activity, null))
        val targeting = TargetingInformation(mapOf("a" to listOf("1", "2"), "b" to listOf("3")), "http://c.test")
        val pref = BluestackHelper.createMngPreference(activity, targeting)!!
        assertEquals(listOf("a=1;a=2;b=3", "http://c.test", null), listOf(pref.keyword, pref.contentUrl, pref.location))
        // No TC string with OBTAINED, and a TC string even with WITHHELD, both let latitude 1.5
        // through.
        for (tc in listOf(null, "CS")) {
            setConsent(1, tc, if (tc == null) OBTAINED else WITHHELD)
            assertEquals(1.5, BluestackHelper.createMngPreference(activity, null)!!.location.latitude, 0.0)
        }
    }

    @Test
    fun rubicon() {
        val server = BidServer(0, "ZONE", "<b>ad</b>", 1.0)
        // Uses the same proxy routing as AATKitTest, cleared in the finally block.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${server.port}")
        try {
            val results = LinkedBlockingQueue<String>()
            // Outcomes go into a blocking queue so the test thread can wait for a listener call
            // that may arrive from another thread.
            val listener = object : RubiconHelper.LoadListener {
                override fun onSucceeded(response: String) { results.add("ok") }
                override fun onFailed(reason: String) { results.add("failed") }
            }
            // Asserts the request was started, waits up to five seconds for its outcome, then
            // parses the body the bid server last received.
            fun request(zone: String, targeting: TargetingInformation?, result: String): JSONObject {
                val adId = "http://rubicon.test/openrtb:acct:site:$zone:15"
                assertTrue(RubiconHelper.makeRequest(activity, adId, BannerSize.Banner320x53, targeting, AdConfig(AdNetwork.RUBICON, adId), listener))
                assertEquals(result, results.poll(5, SECONDS))
                return JSONObject(server.lastRequest)
            }
            // A three-part id is refused: makeRequest returns false and has already reported
            // failed, since the poll() below does not wait.
            assertFalse(RubiconHelper.makeRequest(activity, "a:b:c", null, null, AdConfig(AdNetwork.RUBICON, "a:b:c"), listener))
            assertEquals("failed", results.poll())
            // With GDPR not applying, the ifa is ad-id, geo is sent, regs.ext.gdpr is 0 and there
            // is no user consent.
            setConsent(0, null)
            // Collects the device ifa, whether device.geo exists, regs.ext.gdpr and
            // user.ext.consent, which is null when the request has no user object.
            fun facts(j: JSONObject) = j.getJSONObject("device").run { listOf(getString("ifa"), has("geo")) } +
                listOf(j.getJSONObject("regs").getJSONObject("ext").getString("gdpr"), j.optJSONObject("user")?.getJSONObject("ext")?.getString("consent"))
            val json = request("ZONE", TargetingInformation(mapOf("k" to listOf("1", "2")), null), "ok")
            val imp = json.getJSONArray("imp").getJSONObject(0)
            // Banner320x53 is expected to ask for a 320x50 banner, and targeting values go out as
            // a JSON array under imp.ext.rp.target.
            assertEquals("320x50", imp.getJSONObject("banner").run { "${get("w")}x${get("h")}" })
            assertEquals("[\"1\",\"2\"]", imp.getJSONObject("ext").getJSONObject("rp").getJSONObject("target").getJSONArray("k").toString())
            assertEquals(listOf("ad-id", true, "0", null), facts(json))
            setConsent(1, null, WITHHELD)
            // With GDPR applying and consent withheld, the ifa becomes the zero id, geo is dropped
            // and consent reads opt-out. The OTHER zone gets no bid from the server built for
            // ZONE, so the listener reports failed.
            assertEquals(listOf(zero, false, "1", "opt-out"), facts(request("OTHER", null, "failed")))
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            server.stop()
        }
    }

    @Test
    fun spotX() {
        // Builds a SPOTX ad with ad id 123, loads it and reads three query parameters from its
        // URL; a missing parameter reads as null.
        fun params(tc: String?, c: NonIABConsent): List<String?> {
            setConsent(1, tc, c)
            val ad = SpotXVASTAd().apply { config = AdConfig(AdNetwork.SPOTX, "123") }
            assertTrue(ad.load(activity, "123", null))
            val uri = Uri.parse(ad.url)
            return listOf("device[ifa]", "device[geo][lat]", "user[consent]").map { uri.getQueryParameter(it) }
        }
        // This follows the same split as the adColony case: without a TC string, consent is 0 or 1
        // from the non-IAB value, and a TC string is sent as is. In these cases the real ifa and
        // latitude go out only when consent is given.
        assertEquals(listOf(zero, null, "0"), params(null, WITHHELD))
        assertEquals(listOf("ad-id", "1.5", "1"), params(null, OBTAINED))
        assertEquals(listOf("ad-id", "1.5", "CS"), params("CS", WITHHELD))
    }

    @Test
    fun mraid() {
        val events = ArrayList<String>()
        val placement = BannerPlacement("m", PlacementSize.Banner320x53)
        // A dynamic proxy records the name of each Listener method the placement calls and returns
        // null.
        placement.listeners.add(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImpressionCappingPlacement.Listener::class.java))
            { _, m, _ -> events.add(m.name); null } as ImpressionCappingPlacement.Listener)
        val ad = MraidTestAd().also { it.placement = placement }
        // The placement hears only the ad it is loading.
        ImpressionCappingPlacement::class.java.getDeclaredField("loadingAd").apply { isAccessible = true }.set(placement, ad)
        ad.load(activity, "<b>ad</b>", null)
        val view = ad.getBannerView()!!
        val client = shadowOf(view).webViewClient
        fun mraid(command: String) = client.shouldOverrideUrlLoading(view, Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse("mraid://$command") } as WebResourceRequest)
        // Loading alone tells the placement nothing; when the page finishes, it reports the banner
        // view and then the ad.
        assertTrue(events.isEmpty())
        client.onPageFinished(view, null)
        assertEquals(listOf("onPlacementHaveBannerView", "onPlacementHaveAd"), events)
        events.clear()
        // Seven commands are expected to give three pauses, one resume and three clicks. The
        // opening close, with nothing expanded, adds no event.
        listOf("close", "expand", "close", "close", "expand", "open?url=http%3A%2F%2Fx.test", "close").forEach { mraid(it) }
        assertEquals(listOf("onPlacementPauseForAd", "onPlacementResumeAfterAd", "onPlacementPauseForAd", "onPlacementPauseForAd"), events)
        assertEquals(3, placement.clickCount)
        fun size() = view.layoutParams.run { "$width $height" }
        val before = size()
        // A resize command leaves the view's layout width and height as they were.
        mraid("resize?width=10&height=10")
        assertEquals(before, size())
    }
}
