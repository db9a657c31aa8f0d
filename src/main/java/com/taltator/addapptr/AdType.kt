/*
 * The kind of ad a placement loads; createAd uses it to choose which network classes it can build.
 */
package com.taltator.addapptr

enum class AdType {
    BANNER,
    VAST
}
