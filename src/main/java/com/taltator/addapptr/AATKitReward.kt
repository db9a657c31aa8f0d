/*
 * A reward's name and value, handed to aatkitUserEarnedIncentive; either may be null.
 */
package com.taltator.addapptr

class AATKitReward(val name: String?, val value: String?)
