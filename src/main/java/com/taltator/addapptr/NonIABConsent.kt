/*
 * ConsentHelper.getConsentForNetwork returns one of these from AATKitConfiguration.nonIABConsent,
 * or null for a network with no entry.
 */
package com.taltator.addapptr

/**
 * Consent that the app gives or withholds for one network, outside the IAB consent string.
 */
enum class NonIABConsent {
    OBTAINED,
    WITHHELD
}
