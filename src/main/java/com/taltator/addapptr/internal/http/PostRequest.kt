/*
 * Building one starts the request. The object keeps no fields: the thread captures the constructor
 * arguments, and the listener is the only way to learn the result.
 */
package com.taltator.addapptr.internal.http

import android.util.Base64
import androidx.annotation.RestrictTo
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends a JSON POST with basic authentication on its own thread as soon as it is built; the
 * outcome arrives once through the listener, on that thread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
class PostRequest(
    url: String, body: String, listener: RequestListener, user: String, password: String
) {
    interface RequestListener {
        fun onRequestSuccessful(response: String)
        fun onRequestFailed(reason: String)
    }

    init {
        Thread {
            try {
                // A malformed url throws MalformedURLException, which is an IOException and so
                // reaches onRequestFailed.
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // With user "u" and password "p", "u:p" encodes to "dTpw" and the header becomes
                // "Basic dTpw". NO_WRAP keeps a line break out of the header value.
                val credentials = Base64.encodeToString("$user:$password".toByteArray(), Base64.NO_WRAP)
                connection.setRequestProperty("Authorization", "Basic $credentials")
                // use closes the stream after the body is written as UTF-8.
                connection.outputStream.use { it.write(body.toByteArray()) }
                val code = connection.responseCode
                // Any 2xx code counts as success, and the whole response body is read as text. A
                // 404 reports "Request failed with HTTP code 404".
                if (code in 200..299) {
                    listener.onRequestSuccessful(connection.inputStream.bufferedReader().use { it.readText() })
                } else {
                    listener.onRequestFailed("Request failed with HTTP code $code")
                }
                connection.disconnect()
            } catch (e: IOException) {
                // Falls back to toString because an IOException may carry a null message.
                listener.onRequestFailed(e.message ?: e.toString())
            }
        }.start()
    }
}
