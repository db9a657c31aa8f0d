/*
 * Forwards resume, pause and destroy events of each activity to the given AddapptrEventRewarded,
 * passing the activity along. The remaining lifecycle callbacks are deliberately empty. Events
 * arrive only while this object is registered with an Application.
 */
package com.taltator.addapptr.internal.googleadapter

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AddapptrActivityLifecycleCallbacks(
    private val eventRewarded: AddapptrEventRewarded
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Fires for every activity of the application, not only the one showing the ad.
     */
    override fun onActivityResumed(activity: Activity) {
        eventRewarded.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        eventRewarded.onPause(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        eventRewarded.onDestroy(activity)
    }
}
