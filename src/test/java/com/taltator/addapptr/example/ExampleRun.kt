/*
 * setup() takes ExampleActivity through create, start and resume, so its reloads fire. Idling the
 * main looper then runs the posted callbacks so their printed lines appear.
 */
package com.taltator.addapptr.example

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Launches the example under Robolectric and lets the main looper run. Not a test: run it with
 * `mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
