package com.taltator.addapptr

import android.content.Context
import android.widget.FrameLayout

/**
 * Holds the view of a loaded banner.
 */
class BannerPlacementLayout(context: Context) : FrameLayout(context)
