/*
 * Declares a component model that adds no fields or methods to BaseComponentModel.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

class EmptyModel : BaseComponentModel<EmptyModel>()
