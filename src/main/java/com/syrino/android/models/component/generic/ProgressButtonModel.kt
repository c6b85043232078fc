/*
 * Holds a progress button's image URL, texts, progress value and icon flags. The right arrow can
 * be switched on and off only through its two methods.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

class ProgressButtonModel : BaseComponentModel<ProgressButtonModel>() {
    var imageUrl = ""
    var title = ""
    var subTitle = ""
    var progress = 0
    var hasVideoIcon = false
    var hasRightArrow = false
        private set

    fun setRightIconArrow() {
        hasRightArrow = true
    }

    fun clearRightIcon() {
        hasRightArrow = false
    }
}
