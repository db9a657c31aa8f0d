/*
 * Tests the Admob adapter object. It builds AATKit's configuration from the server parameter
 * string, starts AATKit once, and routes AATKit events to listeners registered per placement id.
 * Because the adapter is a single object holding that state, setUp destroys it before each test,
 * so every test starts uninitialized.
 */
package com.taltator.addapptr.internal.googleadapter

import android.app.Activity
import android.os.Looper
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration.Platform
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.PlacementSize
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AATKitAdmobAdapterTest {
    private val adapter = AATKitAdmobAdapter

    private class Recorder : AATKitListener {
        val events = ArrayList<String>()
        override fun haveAd(placementId: Int) { events += "haveAd $placementId" }
        override fun noAd(placementId: Int) { events += "noAd $placementId" }
        override fun pauseForAd(placementId: Int) {}
        override fun resumeAfterAd(placementId: Int) {}
        override fun userEarnedIncentive(placementId: Int, aatKitReward: AATKitReward?) {}
    }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() = adapter.destroy()

    @Test
    fun startsFromServerParameter() {
        // An empty parameter falls back to Admob plus the size, and a plain string is taken as the
        // placement name. In the JSON below, a numeric placementName is ignored in favour of the
        // same fallback.
        assertEquals("Admob320x50", adapter.getPlacementName(adapter.createConfigJson(""), "320x50"))
        assertEquals("Banner1", adapter.getPlacementName(adapter.createConfigJson("Banner1"), "320x50"))
        val json = adapter.createConfigJson("""{"placementName":7,"testId":"5","platform":"HuAwEi","initialRules":"S;BLUESTACK;4242:s"}""")
        assertEquals("Admob320x50", adapter.getPlacementName(json, "320x50"))
        assertEquals("1.0.0", adapter.version)
        assertEquals(AATKit.getVersion(), adapter.sdkVersion)

        val app = RuntimeEnvironment.getApplication()
        // Initializing with the application context does not take, but with an activity it does.
        // The configuration's application is then the same object as app.
        adapter.initializeIfNeeded(json, app)
        assertNotSame(app, AATKit.configuration?.application)
        val activity = activity()
        adapter.initializeIfNeeded(json, activity)
        val config = AATKit.configuration!!
        assertSame(app, config.application)
        // testId given as the string 5 is ignored, the platform name matches regardless of case,
        // and the rules are kept verbatim.
        assertNull(config.testModeAccountId)
        assertEquals(Platform.HUAWEI, config.platform)
        assertEquals("S;BLUESTACK;4242:s", config.initialRules)

        val other = adapter.createConfigJson("""{"testId":5,"platform":"ios"}""")
        // Once initialized, another parameter set is ignored and the same configuration stays.
        // After destroy it applies: numeric testId 5 is used, and the unknown platform ios falls
        // back to ANDROID.
        adapter.initializeIfNeeded(other, activity)
        assertSame(config, AATKit.configuration)
        adapter.destroy()
        adapter.initializeIfNeeded(other, activity)
        assertEquals(5, AATKit.configuration?.testModeAccountId)
        assertEquals(Platform.ANDROID, AATKit.configuration?.platform)
    }

    @Test
    fun routesEventsToListenerOfPlacementId() {
        adapter.initializeIfNeeded(adapter.createConfigJson("""{"initialRules":"Banner1;BLUESTACK;4242:home\nBad;BLUESTACK;4242"}"""), activity())
        // Listeners are keyed by placement id; the one added under the name Banner1 is expected to
        // hear nothing.
        val good = AATKit.createPlacement("Banner1", PlacementSize.Banner320x53)
        val bad = AATKit.createPlacement("Bad", PlacementSize.Banner320x53)
        val heard = Recorder()
        val byName = Recorder()
        adapter.addAATKitListener(good, heard)
        adapter.addAATKitListener(bad, heard)
        adapter.addAATKitListener("Banner1", byName)
        assertTrue(AATKit.reloadPlacement(good))
        AATKit.reloadPlacement(bad)
        idle()
        // The failing Bad rule reports noAd before Banner1 reports haveAd, although Banner1 was
        // reloaded first.
        assertEquals(listOf("noAd $bad", "haveAd $good"), heard.events)
        assertEquals(emptyList<String>(), byName.events)

        // After Banner1's listener is removed, and after destroy, further reloads add nothing to
        // what heard recorded.
        adapter.removeAATKitListener(good)
        AATKit.reloadPlacement(good)
        idle()
        adapter.destroy()
        AATKit.reloadPlacement(bad)
        assertEquals(listOf("noAd $bad", "haveAd $good"), heard.events)
    }

    @Test
    fun followsActivityLifecycle() {
        val app = RuntimeEnvironment.getApplication()
        // The lifecycle callbacks forward the activity's pause and resume to AATKit, so
        // reloadPlacement is refused while paused and accepted again after resume.
        app.registerActivityLifecycleCallbacks(AddapptrActivityLifecycleCallbacks(AddapptrEventRewarded()))
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        adapter.initializeIfNeeded(adapter.createConfigJson("{}"), controller.get())
        val id = AATKit.createPlacement("Life", PlacementSize.Banner320x53)
        controller.pause()
        assertFalse(AATKit.reloadPlacement(id))
        controller.resume()
        assertTrue(AATKit.reloadPlacement(id))

        // With the first activity destroyed, a new resumed activity is passed in along with a Life
        // rule. The placement id created earlier then loads, and its listener hears haveAd.
        controller.pause().stop().destroy()
        adapter.initializeIfNeeded(adapter.createConfigJson("""{"initialRules":"Life;BLUESTACK;4242:life"}"""), activity())
        val heard = Recorder()
        adapter.addAATKitListener(id, heard)
        assertTrue(AATKit.reloadPlacement(id))
        idle()
        assertEquals(listOf("haveAd $id"), heard.events)
    }
}
