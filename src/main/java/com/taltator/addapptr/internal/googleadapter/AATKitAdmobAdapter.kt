/*
 * Connects an ad adapter to AATKit as one process-wide delegate. Server parameters become a config
 * JSON through createConfigJson. initializeIfNeeded then uses that JSON once to build the
 * AATKitConfiguration and start AATKit, but only with an Activity. The initialized and paused
 * flags gate pause and resume, so AATKit only sees real state changes. Per-placement listeners are
 * stored by key, and AATKit callbacks are routed to them by placement ID.
 */
package com.taltator.addapptr.internal.googleadapter

import android.app.Activity
import android.app.Application
import android.content.Context

import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.ad.VASTAdData

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

object AATKitAdmobAdapter : AATKit.Delegate {

    private const val VERSION = "1.0.0"
    private const val DEFAULT_PLACEMENT_NAME_PREFIX = "Admob"

    private const val PLACEMENT_NAME = "placementName"
    private const val TEST_ID = "testId"
    private const val INITIAL_RULES = "initialRules"
    private const val SHOULD_CACHE_RULES = "shouldCacheRules"
    private const val ALTERNATIVE_BUNDLE_ID = "alternativeBundleId"
    private const val SHOULD_REPORT_USING_ALTERNATIVE_BUNDLE_ID = "shouldReportUsingAlternativeBundleId"
    private const val USE_DEBUG_SHAKE = "useDebugShake"
    private const val PLATFORM = "platform"

    /**
     * Set only when init runs with an Activity, and cleared by destroy so the next
     * initializeIfNeeded runs init again.
     */
    private var initialized = false
    /**
     * Starts true, so the first resume after init is not skipped. initializeIfNeeded clears it
     * because it resumes AATKit itself.
     */
    private var paused = true

    /**
     * Keys are of type Any, but callbacks look up with the Int placementId, so a listener is
     * reached only if it was added under an equal Int key. For example, adding key 5 makes
     * aatkitHaveAd(5) reach that listener.
     */
    private val listeners: MutableMap<Any, AATKitListener> = mutableMapOf()

    val sdkVersion: String
        get() = AATKit.getVersion()

    val version: String
        get() = VERSION

    /**
     * A missing, empty or non-string placementName falls back to the prefix plus size.toString().
     * For example, size 3 gives "Admob3".
     */
    fun getPlacementName(configJson: JSONObject, size: Any): String {
        val placementName: String? = if (configJson.has(PLACEMENT_NAME) && configJson[PLACEMENT_NAME] is String) configJson[PLACEMENT_NAME] as String? else null
        return if (placementName.isNullOrEmpty()) DEFAULT_PLACEMENT_NAME_PREFIX + size else placementName
    }

    fun initializeIfNeeded(configJson: JSONObject, context: Context) {
        if (initialized) {
            return
        }

        // A non-Activity context leaves the adapter uninitialized, so a later call with an
        // Activity can still start it.
        if (context is Activity) {
            AATKit.init(createConfiguration(configJson, context))
            AATKit.onActivityResume(context)
            paused = false

            initialized = true
        }
    }

    /**
     * An empty string gives {"placementName":""}. A string that parses as a JSON object is used as
     * is. Any other text, such as "banner", becomes {"placementName":"banner"}.
     */
    fun createConfigJson(serverParameter: String): JSONObject {
        return when {
            serverParameter.isEmpty() -> {
                JSONObject().put(PLACEMENT_NAME, "")
            }
            isJson(serverParameter) -> {
                JSONObject(serverParameter)
            }
            else -> {
                JSONObject().put(PLACEMENT_NAME, serverParameter)
            }
        }
    }

    private fun isJson(content: String): Boolean {
        return try {
            JSONObject(content)
            true
        } catch (e: JSONException) {
            false
        }
    }

    private fun createConfiguration(configJson: JSONObject, activity: Activity): AATKitConfiguration {
        return AATKitConfiguration(activity.applicationContext as Application).apply {
            delegate = this@AATKitAdmobAdapter

            // Each option is applied only if the key holds a value of exactly the expected type.
            // For example, testId given as the string "123" is ignored and the default is kept.
            val testId: Int? = getJSONParameter(configJson, TEST_ID)
            if (testId != null) {
                testModeAccountId = testId
            }

            val initialRules: String? = getJSONParameter(configJson, INITIAL_RULES)
            if (initialRules != null) {
                this.initialRules = initialRules
            }

            val shouldCacheRules: Boolean? = getJSONParameter(configJson, SHOULD_CACHE_RULES)
            if (shouldCacheRules != null) {
                this.shouldCacheRules = shouldCacheRules
            }

            val alternativeBundleId: String? = getJSONParameter(configJson, ALTERNATIVE_BUNDLE_ID)
            if (alternativeBundleId != null) {
                this.alternativeBundleId = alternativeBundleId
            }

            val shouldReportUsingAlternativeBundleId: Boolean? = getJSONParameter(configJson, SHOULD_REPORT_USING_ALTERNATIVE_BUNDLE_ID)
            if (shouldReportUsingAlternativeBundleId != null) {
                this.shouldReportUsingAlternativeBundleId = shouldReportUsingAlternativeBundleId
            }

            val useDebugShake: Boolean? = getJSONParameter(configJson, USE_DEBUG_SHAKE)
            if (useDebugShake != null) {
                this.useDebugShake = useDebugShake
            }

            val platformStringValue: String? = getJSONParameter(configJson, PLATFORM)
            if (platformStringValue != null) {
                this.platform = getPlatform(platformStringValue)
            }
        }
    }

    // Returns the value for the key only if it is present and of the requested type.
    @Throws(JSONException::class)
    inline fun <reified T> getJSONParameter(jsonObject: JSONObject, key: String): T? {
        return if (jsonObject.has(key) && jsonObject.get(key) is T) jsonObject.get(key) as T else null
    }

    /**
     * Matching ignores case, so "HUAWEI" selects HUAWEI. Any unrecognised value falls back to
     * ANDROID.
     */
    private fun getPlatform(stringValue: String): AATKitConfiguration.Platform {
        return when (stringValue.lowercase(Locale.ROOT)) {
            "android" -> AATKitConfiguration.Platform.ANDROID
            "huawei" -> AATKitConfiguration.Platform.HUAWEI
            else -> AATKitConfiguration.Platform.ANDROID
        }
    }

    /**
     * Each forwarding callback below does nothing when no listener is registered for the
     * placement.
     */
    override fun aatkitHaveAd(placementId: Int) {
        listeners[placementId]?.haveAd(placementId)
    }

    override fun aatkitNoAd(placementId: Int) {
        listeners[placementId]?.noAd(placementId)
    }

    override fun aatkitPauseForAd(placementId: Int) {
        listeners[placementId]?.pauseForAd(placementId)
    }

    override fun aatkitResumeAfterAd(placementId: Int) {
        listeners[placementId]?.resumeAfterAd(placementId)
    }

    override fun aatkitUserEarnedIncentive(placementId: Int, aatKitReward: AATKitReward?) {
        listeners[placementId]?.userEarnedIncentive(placementId, aatKitReward)
    }

    /**
     * The callbacks below are ignored by this adapter.
     */
    override fun aatkitUnknownBundleId() {
    }

    override fun aatkitObtainedAdRules(fromTheServer: Boolean) {
    }

    override fun aatkitShowingEmpty(placementId: Int) {
    }

    override fun aatkitHaveAdForPlacementWithBannerView(placementId: Int, bannerView: BannerPlacementLayout) {
    }

    override fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData) {
    }

    /**
     * Drops all listeners and allows re-initialization. The paused flag is left as it is.
     */
    fun destroy() {
        listeners.clear()
        initialized = false
    }

    fun pause(context: Context) {
        // Pauses only when initialized, currently resumed, and given an Activity, so repeated
        // calls pause AATKit only once.
        if (!initialized || paused || context !is Activity) {
            return
        }
        AATKit.onActivityPause(context)
        paused = true
    }

    fun resume(context: Context) {
        // The mirror of pause: resumes only when initialized, currently paused, and given an
        // Activity.
        if (!initialized || !paused || context !is Activity) {
            return
        }
        AATKit.onActivityResume(context)
        paused = false
    }

    fun addAATKitListener(placement: Any, aatKitListener: AATKitListener) {
        // Registering again under the same key replaces the earlier listener.
        listeners[placement] = aatKitListener
    }

    fun removeAATKitListener(placement: Any) {
        listeners.remove(placement)
    }
}
