/*
 * Holds the version enum that ConsentHelper.consentStringVersion reports.
 */
package com.taltator.addapptr.internal

object ConsentImplementation {
    enum class ConsentStringVersion {
        CONSENT_VERSION_2
    }
}
