/*
 * Holds what a component needs to show an HTML document: the markup, a base URL, MIME type, text
 * encoding, a JavaScript switch and a scroll type. Most setters return the model so calls can
 * chain. setScrollType returns nothing, so it can only end a chain.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

class HtmlModel : BaseComponentModel<HtmlModel>() {
    var isJSEnabled = false
        private set
    var baseUrl = ""
        private set
    var html = ""
        private set
    var mimeType = ""
        private set
    var encoding = ""
        private set
    var scrollType = 0
        private set

    fun setJSEnabled(enabled: Boolean): HtmlModel = also { isJSEnabled = enabled }
    fun setBaseUrl(url: String): HtmlModel = also { baseUrl = url }
    fun setHtml(html: String): HtmlModel = also { this.html = html }
    /**
     * The MIME type and the encoding can only be set to these fixed values.
     */
    fun setMimeTextHtml(): HtmlModel = also { mimeType = "text/html" }
    fun setTextEncodingUtf8(): HtmlModel = also { encoding = "utf-8" }
    fun setScrollType(type: Int) {
        scrollType = type
    }
}
