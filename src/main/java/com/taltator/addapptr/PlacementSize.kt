/*
 * Chosen when a placement is created. VAST makes AATKit.createPlacement build a VASTPlacement, and
 * because its bannerSize is null, VAST ads receive a null size in load.
 */
package com.taltator.addapptr

/**
 * Each banner size gives its BannerSize; VAST has none.
 */
enum class PlacementSize(val bannerSize: BannerSize?) {
    Banner320x53(BannerSize.Banner320x53),
    Banner300x250(BannerSize.Banner300x250),
    Banner768x90(BannerSize.Banner768x90),
    Banner320x100(BannerSize.Banner320x100),
    Banner468x60(BannerSize.Banner468x60),
    VAST(null)
}
