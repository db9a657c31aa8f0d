/*
 * Drives AATKit end to end under Robolectric: each test starts it with inline rule text, creates
 * placements by name, reloads them and checks the callbacks a RecordingDelegate saw, filtered to
 * one placement id. Rules are lines of name;network;ad id, and several lines with one name are
 * tried in order until one fills. Callbacks are posted to the main looper, so each step idles it
 * before asserting. The RUBICON test also polls, because its bid arrives asynchronously from a
 * local bid server.
 */
package com.taltator.addapptr

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.adcolony.sdk.AdColonyAdView
import com.rubiconproject.BidServer
import com.taltator.addapptr.internal.ImpressionCappingPlacement
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.mraid.MRAIDView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AATKitTest {
    /**
     * A fresh delegate and resumed activity exist per test, since JUnit builds a new instance for
     * each test method.
     */
    private val delegate = RecordingDelegate()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * init must come before onActivityResume, and the activity must be resumed before any reload;
     * a paused activity makes reloadPlacement return false, as the last test shows.
     */
    private fun start(rules: String) {
        AATKit.init(AATKitConfiguration(RuntimeEnvironment.getApplication()).apply {
            delegate = this@AATKitTest.delegate
            initialRules = rules
        })
        AATKit.onActivityResume(activity)
    }

    /**
     * Fails at once if the reload is refused, then idles so the placement's posted callbacks have
     * reached the delegate before the caller asserts.
     */
    private fun load(name: String, size: PlacementSize = PlacementSize.Banner320x53): Int {
        val id = AATKit.createPlacement(name, size)
        assertTrue(AATKit.reloadPlacement(id))
        idle()
        return id
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Matching on a leading space keeps placement 1 from picking up events of placement 11. Events
     * with no trailing id, such as obtainedAdRules false or haveVASTAd with its URL, never match.
     */
    private fun heard(id: Int) = delegate.events.filter { it.endsWith(" $id") }

    /**
     * Checks up to 100 times, 50 ms apart, about five seconds in all. On timeout it returns
     * quietly and leaves the failure to the next assertion.
     */
    private fun poll(done: () -> Boolean) {
        for (i in 0 until 100) {
            if (done()) return
            Thread.sleep(50)
            idle()
        }
    }

    @Test
    fun adColonyBannerFillsZoneFromRules() {
        // The acBad ad id has no zone part, so that placement is expected to end in noAd with no
        // banner view.
        start("acZone;ADCOLONY;adcolonyApp:zoneAATKitTest\nacBad;ADCOLONY;adcolonyApp")
        val id = load("acZone")
        assertEquals(listOf("haveBannerView $id", "haveAd $id"), heard(id))
        assertTrue(delegate.bannerViews[id]!!.getChildAt(0) is AdColonyAdView)
        val bad = load("acBad")
        assertEquals(listOf("noAd $bad"), heard(bad))
    }

    @Test
    fun bluestackBannerLoadsOrFallsThrough() {
        // bsShort's BLUESTACK id has nothing after 4242, so its next rule, the ADCOLONY one, is
        // expected to fill that placement.
        start("bs;BLUESTACK;4242:home\nbsShort;BLUESTACK;4242\nbsShort;ADCOLONY;adcolonyApp:zoneBsFallback")
        val id = load("bs")
        assertEquals(listOf("haveBannerView $id", "haveAd $id"), heard(id))
        assertEquals(1, delegate.bannerViews[id]!!.childCount)
        val short = load("bsShort")
        assertEquals(listOf("haveBannerView $short", "haveAd $short"), heard(short))
        assertTrue(delegate.bannerViews[short]!!.getChildAt(0) is AdColonyAdView)
    }

    /** The view of the ad the placement is still loading; the app cannot see it yet. */
    private fun loadingView(id: Int): WebView? {
        // Both fields are private. placements is static on AATKit, read with a null receiver and
        // indexed by placement id. loadingAd is the ad a placement has not yet handed to the app.
        val placements = AATKit::class.java.getDeclaredField("placements").apply { isAccessible = true }.get(null) as List<*>
        val ad = ImpressionCappingPlacement::class.java.getDeclaredField("loadingAd")
            .apply { isAccessible = true }.get(placements[id]) as BannerAd?
        return ad?.getBannerView() as WebView?
    }

    @Test
    fun rubiconBannerShowsBidCreative() {
        val server = BidServer(0, "ZONE", "<b>bid creative</b>", 1.5)
        // Points the JVM's HTTP proxy properties at the local bid server so the rubicon.test
        // endpoints in the rules reach it. The finally block clears both properties and stops the
        // server whatever the outcome.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.getPort().toString())
        try {
            RuntimeEnvironment.getApplication().applicationInfo.nonLocalizedLabel = "Example"
            start("rp;RUBICON;http://rubicon.test/openrtb:acct:site:ZONE:15\nrpOther;RUBICON;http://rubicon.test/openrtb:acct:site:OTHER:15")
            val id = load("rp")
            // Waits until the placement holds a loading view.
            poll { loadingView(id) != null }
            val webView = loadingView(id)!!
            assertTrue(webView is MRAIDView)
            assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<b>bid creative</b>"))
            // The creative is loaded, but the app hears nothing until the page finishes, which the
            // test fires by hand below.
            assertEquals(emptyList<String>(), heard(id))
            shadowOf(webView).webViewClient.onPageFinished(webView, "")
            assertEquals(listOf("haveBannerView $id", "haveAd $id"), heard(id))
            // This is an identity check: the view that loaded the creative is the one placed in
            // the app's banner layout.
            assertTrue(delegate.bannerViews[id]!!.getChildAt(0) === webView)

            // The server was built for ZONE, so the OTHER rule is expected to end in a single
            // noAd.
            val other = load("rpOther")
            poll { heard(other).isNotEmpty() }
            assertEquals(listOf("noAd $other"), heard(other))
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            server.stop()
        }
    }

    @Test
    fun spotXVastUrlHasChannelBundleAndSpotXParameters() {
        start("vast;SPOTX;chan42")
        val id = AATKit.createPlacement("vast", PlacementSize.VAST)
        // Three parameter sets go on one placement. Only the SPOTX one is expected in the URL; the
        // RUBICON set and the network-less general set are left out.
        AATKit.setVASTRequestParameters(id, VASTRequestParameters(AdNetwork.SPOTX, mapOf("sx" to "spotx")))
        AATKit.setVASTRequestParameters(id, VASTRequestParameters(AdNetwork.RUBICON, mapOf("rp" to "rubicon")))
        AATKit.setVASTRequestParameters(id, VASTRequestParameters(null, mapOf("gen" to "general")))
        assertTrue(AATKit.reloadPlacement(id))
        idle()
        // The rule's ad id chan42 is expected as the last path segment, and the app's package name
        // as the percent-encoded app[bundle] query parameter.
        val url = delegate.vastAds[id]!!.url!!
        assertTrue("haveVASTAd $id $url" in delegate.events)
        assertTrue(url.startsWith("https://search.spotxchange.com/vast/2.0/chan42?"))
        assertTrue(url.contains("app%5Bbundle%5D=" + activity.packageName))
        assertTrue(url.contains("sx=spotx"))
        assertFalse(url.contains("rp=rubicon"))
        // SpotXVASTAd leaves out the general parameters on purpose.
        assertFalse(url.contains("gen=general"))
    }

    @Test
    fun startsFromRulesAndRefusesReloadWhilePaused() {
        start("paused;ADCOLONY;adcolonyApp:zonePaused")
        val id = AATKit.createPlacement("paused", PlacementSize.Banner320x53)
        // Pausing after start leaves the activity paused, so the reload is refused. After idling,
        // the only event is the rules report with fromTheServer false, since the rules came from
        // initialRules.
        AATKit.onActivityPause(activity)
        assertFalse(AATKit.reloadPlacement(id))
        idle()
        assertEquals(listOf("obtainedAdRules false"), delegate.events)
    }
}
