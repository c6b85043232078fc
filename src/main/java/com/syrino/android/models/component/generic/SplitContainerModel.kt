package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

class SplitContainerModel : BaseComponentModel<SplitContainerModel>() {
    var backgroundColor = 0
    /**
     * Width of the left column in px.
     */
    var columnWidth = 0
}
