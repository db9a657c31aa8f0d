/*
 * Loads the creative at construction with a small script placed before it that defines
 * window.mraid, and Client handles the navigations that script makes. expand, close and open pass
 * straight to the listener. resize asks the listener first and resizes the view only if it agrees.
 * The listener hears the load outcome once, from whichever comes first: onPageFinished or a
 * main-frame error.
 */
package com.taltator.addapptr.mraid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RestrictTo
import org.json.JSONArray

/**
 * WebView that loads an MRAID creative at construction. The injected `mraid` object turns the
 * creative's calls into `mraid://command?params` navigations handled here.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
class MRAIDView(
    context: Context, baseUrl: String?, html: String,
    supportedNativeFeatures: Array<String>?, private val listener: MRAIDViewListener
) : WebView(context) {

    /** Set once the load outcome was reported. */
    private var reported = false

    init {
        // JavaScript must be on for the script to define window.mraid.
        settings.javaScriptEnabled = true
        webViewClient = Client()
        // The features become a JSON array literal inside the script, so supports("a") is true for
        // ["a"]. A null array gives [] and supports always answers false.
        val features = JSONArray(supportedNativeFeatures?.toList() ?: emptyList<String>())
        val script = "<script>window.mraid={" +
            "c:function(c,q){location.href='mraid://'+c+(q?'?'+q:'');}," +
            "expand:function(){this.c('expand');},close:function(){this.c('close');}," +
            "resize:function(w,h,x,y){this.c('resize','width='+w+'&height='+h+'&offsetX='+(x||0)+'&offsetY='+(y||0));}," +
            "open:function(u){this.c('open','url='+encodeURIComponent(u));}," +
            "supports:function(f){return $features.indexOf(f)>=0;}};</script>"
        // The script comes before the creative's HTML, so window.mraid exists before the
        // creative's own scripts run.
        loadDataWithBaseURL(baseUrl, script + html, "text/html", "UTF-8", null)
    }

    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        super.destroy()
    }

    private fun handle(uri: Uri) {
        // A missing or non-integer parameter becomes 0; for example, width=abc gives 0.
        fun param(name: String) = uri.getQueryParameter(name)?.toIntOrNull() ?: 0
        // Unknown commands do nothing, but the navigation is still consumed.
        when (uri.host) {
            "expand" -> listener.onExpand()
            "close" -> listener.onClose()
            "resize" -> {
                val width = param("width")
                val height = param("height")
                // Offsets go only to the listener. A false answer leaves the size unchanged.
                if (listener.onResize(width, height, param("offsetX"), param("offsetY"))) {
                    // MRAID sizes are in dp.
                    val density = resources.displayMetrics.density
                    // Views without layoutParams get new ones. Sizes scale by density and are
                    // truncated: 301 dp at density 1.5 gives 451 px.
                    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply {
                        this.width = (width * density).toInt()
                        this.height = (height * density).toInt()
                    }
                }
            }
            "open" -> {
                // An open without a url returns before the listener hears anything.
                val url = uri.getQueryParameter("url") ?: return
                listener.onOpenBrowser()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK on Android.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private inner class Client : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Navigations that are not mraid load normally in this WebView.
            if (request.url.scheme != "mraid") return false
            handle(request.url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // onPageFinished can fire more than once, including after a main-frame error; the flag
            // keeps the outcome to a single report.
            if (!reported) {
                reported = true
                listener.onLoaded()
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Errors in subresources are ignored; only a main-frame error fails the load.
            if (request.isForMainFrame && !reported) {
                reported = true
                listener.onFailedToLoad(error.description.toString())
            }
        }
    }
}
