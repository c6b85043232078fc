/*
 * Sets a shadow component's height either in pixels or from a dimension resource converted by
 * getDp. Both setters return the model.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DimenRes
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.BaseComponentModel

class ShadowModel : BaseComponentModel<ShadowModel>() {
    fun setHeightRes(@DimenRes height: Int): ShadowModel = setHeight(getDp(height))

    fun setHeight(px: Int): ShadowModel = also { height = px }
}
