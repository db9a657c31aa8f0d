/*
 * One rule line's network and ad id; parseRules builds these, and loadNext passes adId to Ad.load.
 */
package com.taltator.addapptr.internal.config

import com.taltator.addapptr.AdNetwork

class AdConfig(val network: AdNetwork, val adId: String)
