/*
 * VASTAd implements this; url stays null until that ad's load builds the tag URL.
 */
package com.taltator.addapptr.ad

/**
 * A loaded VAST ad: the tag URL that the app's player requests.
 */
interface VASTAdData {
    val url: String?
}
