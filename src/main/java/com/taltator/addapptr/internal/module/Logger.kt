/*
 * Every message goes under one fixed tag, prefixed with a class's simple name, so a call from
 * AATKit logs "AATKit: …".
 */
package com.taltator.addapptr.internal.module

import android.util.Log

/**
 * Logs under one tag; the tag given to each call (an object or a Class) is named in the message.
 */
object Logger {
    private const val TAG = "AATKit"

    /**
     * w and e do not check the level themselves. Callers test isLoggable first, so the message
     * string is not built when WARN is off.
     */
    fun isLoggable(level: Int): Boolean = Log.isLoggable(TAG, level)

    fun w(tag: Any, message: String) {
        Log.w(TAG, "${nameOf(tag)}: $message")
    }

    fun e(tag: Any, message: String, throwable: Throwable? = null) {
        Log.e(TAG, "${nameOf(tag)}: $message", throwable)
    }

    /**
     * A Class is named directly and any other object by its own class. For example, an Ad subclass
     * logs under that subclass's name.
     */
    private fun nameOf(tag: Any): String = (tag as? Class<*> ?: tag.javaClass).simpleName
}
