/*
 * Button title, icon and icon size. setTitle resolves a string resource and returns the model for
 * chaining.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.StringRes
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel

class ButtonModel : BaseComponentModel<ButtonModel>() {
    var title = ""
    var iconRes = 0
    var iconSize = 0

    fun setTitle(@StringRes title: Int): ButtonModel = also { this.title = getString(title) }
}
