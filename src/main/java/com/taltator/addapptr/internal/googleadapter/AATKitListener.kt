/*
 * Repeats AATKit.Delegate's have-ad, no-ad, pause, resume and incentive callbacks, each keyed by
 * the placement id.
 */
package com.taltator.addapptr.internal.googleadapter

import com.taltator.addapptr.AATKitReward

/**
 * Hears one placement's events; the adapter's caller registers it with
 * AATKitAdmobAdapter.addAATKitListener.
 */
interface AATKitListener {
    fun haveAd(placementId: Int)
    fun noAd(placementId: Int)
    fun pauseForAd(placementId: Int)
    fun resumeAfterAd(placementId: Int)
    fun userEarnedIncentive(placementId: Int, aatKitReward: AATKitReward?)
}
