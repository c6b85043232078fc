/*
 * Hosts a WebView that loads the model's HTML from a string against the model's base URL, and
 * routes every navigation the page attempts through handleLink. Callers plug in one handler for
 * ordinary links and one for video links. With no url handler set, the web view loads links
 * itself.
 */
package com.syrino.android.views.component.generic

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.syrino.android.models.component.generic.HtmlModel
import com.syrino.android.views.component.BaseComponent

/**
 * HTML in a web view. Links go to the url handler; "video:" links hand their asset id to the
 * video handler.
 */
class HtmlComponent(model: HtmlModel) : BaseComponent<HtmlComponent, HtmlModel>(model) {
    private var urlHandler: ((String) -> Boolean)? = null
    private var videoHandler: ((String) -> Unit)? = null

    /**
     * The client is set once when the root is created; handlers set later still take effect
     * because handleLink reads the fields at click time.
     */
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = WebView(inflater.context).apply {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                handleLink(request.url.toString())
        }
    }

    override fun onPopulateView() {
        (rootView as WebView).apply {
            settings.javaScriptEnabled = model.isJSEnabled
            loadDataWithBaseURL(model.baseUrl, model.html, model.mimeType, model.encoding, null)
        }
    }

    /**
     * Returning true tells the web view the link is handled and must not be loaded. "video:abc"
     * passes "abc" to the video handler and is consumed even when no handler is set.
     */
    fun handleLink(url: String): Boolean =
        if (url.startsWith(VIDEO_SCHEME)) {
            videoHandler?.invoke(url.removePrefix(VIDEO_SCHEME))
            true
        } else {
            urlHandler?.invoke(url) ?: false
        }

    fun setCustomUrlRequestHandler(handler: (String) -> Boolean): HtmlComponent = also { urlHandler = handler }

    fun setOpenVideoHandler(handler: (String) -> Unit): HtmlComponent = also { videoHandler = handler }

    companion object {
        const val VIDEO_SCHEME = "video:"
    }
}
