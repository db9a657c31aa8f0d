/*
 * The base of every network ad. The placement fills config, targetingInformation and placement,
 * then calls load, which records the activity. Subclasses call super.load and report through the
 * protected notify methods. A notify runs inline when already on the main thread and is posted
 * otherwise, so a report made during load on the main thread reaches the placement before load
 * returns.
 */
package com.taltator.addapptr.internal.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ImpressionCappingPlacement
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation

/**
 * One network's ad. Subclasses load it and report through the notify methods, which reach the
 * placement on the main thread.
 */
abstract class Ad {
    /**
     * Reading it before load throws UninitializedPropertyAccessException; BannerPlacement reads it
     * only after a load.
     */
    lateinit var activity: Activity
        private set
    /**
     * loadNext sets this before load.
     */
    lateinit var config: AdConfig
    var targetingInformation: TargetingInformation? = null
    /**
     * While null, every report is dropped by the safe calls.
     */
    internal var placement: ImpressionCappingPlacement? = null

    open val price: Double = 0.0

    /**
     * The base version records the activity and answers true. A subclass answers false when it
     * cannot start.
     */
    open fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        this.activity = activity
        return true
    }

    fun unload() {
        unloadInternal()
    }

    /**
     * The default does nothing; BannerPlacement calls unload on the previous banner.
     */
    protected open fun unloadInternal() {}

    protected fun notifyListenerThatAdWasLoaded() = onMainThread { placement?.onAdLoaded(this) }

    /**
     * The reason is logged only when WARN is loggable; a null reason prints as "null".
     */
    protected fun notifyListenerThatAdFailedToLoad(reason: String?) {
        if (Logger.isLoggable(Log.WARN)) {
            Logger.w(this, "Failed to load ad: $reason")
        }
        onMainThread { placement?.onAdFailedToLoad(this) }
    }

    protected fun notifyListenerPauseForAd() = onMainThread { placement?.onAdPause() }

    protected fun notifyListenerThatAdWasClicked() = onMainThread { placement?.onAdClicked() }

    protected fun fallbackNotifyListenerThatAdWasDismissed() = onMainThread { placement?.onAdDismissed() }

    private fun onMainThread(action: () -> Unit) {
        // On a thread without a Looper, myLooper() is null and differs from the main looper, so
        // the action is posted. A new Handler is made for each post.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
    }
}
