/*
 * Holds a row of drawable resource ids and the gravity used to lay them out, which defaults to
 * start.
 */
package com.syrino.android.models.component.generic

import android.view.Gravity
import androidx.annotation.DrawableRes
import com.syrino.android.models.component.BaseComponentModel

class IconGroupModel : BaseComponentModel<IconGroupModel>() {
    var iconGravity = Gravity.START
        private set
    val icons = mutableListOf<Int>()

    fun setIconGravity(gravity: Int): IconGroupModel = also { iconGravity = gravity }

    /**
     * Icons are appended in call order, and the same id may appear more than once.
     */
    fun addIconResId(@DrawableRes icon: Int): IconGroupModel = also { icons += icon }
}
