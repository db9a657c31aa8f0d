/*
 * An immutable pair. AATKit's two targeting setters each build a new one that copies the other
 * field, and loadNext hands it to each ad.
 */
package com.taltator.addapptr.internal.module

/**
 * The keyword targeting and content URL that the app set for a placement.
 */
class TargetingInformation(
    private val keywordTargetingMap: Map<String, List<String>>?,
    private val contentTargetingUrl: String?
) {
    fun getKeywordTargetingMap(): Map<String, List<String>>? = keywordTargetingMap

    fun getContentTargetingUrl(): String? = contentTargetingUrl
}
