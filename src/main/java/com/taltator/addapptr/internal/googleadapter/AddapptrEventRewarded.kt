/*
 * Passes an activity's resume and pause to AATKitAdmobAdapter unchanged. onDestroy drops the
 * activity and calls destroy with no argument.
 */
package com.taltator.addapptr.internal.googleadapter

import android.app.Activity

/**
 * The rewarded event that AddapptrActivityLifecycleCallbacks tells of the activity's lifecycle;
 * it keeps AATKit in step through AATKitAdmobAdapter.
 */
class AddapptrEventRewarded {
    fun onResume(activity: Activity) {
        AATKitAdmobAdapter.resume(activity)
    }

    fun onPause(activity: Activity) {
        AATKitAdmobAdapter.pause(activity)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onDestroy(activity: Activity) {
        AATKitAdmobAdapter.destroy()
    }
}
