/*
 * An Ad that supplies a view; BannerPlacement puts that view, when it is not null, into a
 * BannerPlacementLayout.
 */
package com.taltator.addapptr.internal.ad

import android.view.View

abstract class BannerAd : Ad() {
    abstract fun getBannerView(): View?
}
