package com.taltator.addapptr

/**
 * Parameters added to a VAST request. A null adNetwork makes them apply to every network.
 */
class VASTRequestParameters(val adNetwork: AdNetwork?, val parameters: Map<String, String>)
