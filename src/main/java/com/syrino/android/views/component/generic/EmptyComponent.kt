package com.syrino.android.views.component.generic

import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.views.component.BaseComponent

/**
 * Shows nothing.
 */
class EmptyComponent(model: EmptyModel) : BaseComponent<EmptyComponent, EmptyModel>(model)
