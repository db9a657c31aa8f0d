/*
 * Sample activity that wires AATKit into an app lifecycle and prints what happens. Rules are fed
 * once at creation, placements are created and reloaded on every resume, and the pause is reported
 * before the activity itself pauses. It also builds a SmartAdServerAdapter directly, with a
 * main-looper Handler as host, and prints what createBanner returns and every message the adapter
 * sends to that handler.
 */
package com.taltator.addapptr.example

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.soltebex.smartadserver.SmartAdServerAdapter
import com.soltebex.util.MNGFrame
import com.soltebex.util.MNGPreference
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.RecordingDelegate
import com.taltator.addapptr.VASTRequestParameters

/**
 * What an app does: starts AATKit, creates a banner and a VAST placement and reloads them, and
 * prints each delegate callback; then, as the mediation host, loads a Smart banner.
 */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AATKit.init(AATKitConfiguration(application).apply {
            delegate = RecordingDelegate { println("AATKit delegate: $it") }
            // ExampleBanner has two rules, tried in order. trimIndent strips the raw string's
            // indentation so each line starts with its placement name.
            initialRules = """
                ExampleBanner;BLUESTACK;4242:home
                ExampleBanner;ADCOLONY;adcolonyApp:exampleZone
                ExampleVideo;SPOTX;85394
            """.trimIndent()
        })
    }

    override fun onResume() {
        super.onResume()
        // Resume must be reported before the reloads, since a paused activity makes
        // reloadPlacement return false.
        AATKit.onActivityResume(this)
        val bannerId = AATKit.createPlacement("ExampleBanner", PlacementSize.Banner320x53)
        val videoId = AATKit.createPlacement("ExampleVideo", PlacementSize.VAST)
        // Only parameters keyed to SPOTX reach a SPOTX VAST URL, so player_width is tagged with
        // that network.
        AATKit.setVASTRequestParameters(videoId, VASTRequestParameters(AdNetwork.SPOTX, mapOf("player_width" to "640")))
        println("banner placement $bannerId reload: ${AATKit.reloadPlacement(bannerId)}")
        println("VAST placement $videoId reload: ${AATKit.reloadPlacement(videoId)}")

        val host = Handler(Looper.getMainLooper()) { message ->
            println("Smart adapter message: what=${message.what} height=${message.arg1}dp")
            // Returning true marks the message as handled, so it is not passed on to
            // Handler.handleMessage.
            true
        }
        val smart = SmartAdServerAdapter(hashMapOf("siteId" to "1", "formatId" to "2", "pageId" to "3"), this, host, 5000)
        println("Smart createBanner: ${smart.createBanner(MNGFrame(320, 50), MNGPreference())}")
    }

    override fun onPause() {
        // Mirrors onResume: AATKit hears of the pause before the base class pauses.
        AATKit.onActivityPause(this)
        super.onPause()
    }
}
