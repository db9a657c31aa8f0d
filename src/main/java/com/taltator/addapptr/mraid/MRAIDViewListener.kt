/*
 * MRAIDView calls onLoaded or onFailedToLoad at most once per view, and calls onOpenBrowser just
 * before it starts the browser intent.
 */
package com.taltator.addapptr.mraid

import androidx.annotation.RestrictTo

/**
 * Receives the load outcome and the creative's MRAID commands from [MRAIDView].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
interface MRAIDViewListener {
    fun onLoaded()
    fun onFailedToLoad(reason: String)
    fun onExpand()
    fun onClose()

    /**
     * Returns true to let the view take the new size (in dp).
     */
    fun onResize(width: Int, height: Int, offsetX: Int, offsetY: Int): Boolean
    fun onOpenBrowser()
}
