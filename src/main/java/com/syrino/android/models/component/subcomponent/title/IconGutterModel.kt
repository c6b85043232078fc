package com.syrino.android.models.component.subcomponent.title

import androidx.annotation.DrawableRes

/**
 * An icon of the title bar and what a tap on it does.
 */
class IconGutterModel(@DrawableRes val icon: Int, val onClick: (IconGutterModel) -> Unit)
