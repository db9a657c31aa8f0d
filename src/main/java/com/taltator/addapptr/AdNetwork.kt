/*
 * Networks a rule line can name; parseRules matches the middle field against these names exactly.
 */
package com.taltator.addapptr

enum class AdNetwork {
    ADCOLONY,
    BLUESTACK,
    RUBICON,
    SPOTX
}
