/*
 * Width and height pairs that loadNext hands to each ad's load through the placement's
 * PlacementSize.
 */
package com.taltator.addapptr

enum class BannerSize(private val width: Int, private val height: Int) {
    Banner320x53(320, 53),
    Banner300x250(300, 250),
    Banner768x90(768, 90),
    Banner320x100(320, 100),
    Banner468x60(468, 60);

    fun getWidth(): Int = width

    fun getHeight(): Int = height
}
