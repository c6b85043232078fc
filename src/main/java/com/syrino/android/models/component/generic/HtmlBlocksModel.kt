/*
 * Holds one HTML string for a component, set through a setter that returns the model for chaining.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

class HtmlBlocksModel : BaseComponentModel<HtmlBlocksModel>() {
    var htmlContent = ""
        private set

    fun setHtmlContent(html: String): HtmlBlocksModel = also { htmlContent = html }
}
