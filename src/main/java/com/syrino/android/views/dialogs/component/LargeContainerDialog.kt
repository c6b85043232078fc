package com.syrino.android.views.dialogs.component

/**
 * A container dialog four fifths of the screen high.
 */
abstract class LargeContainerDialog : ImmersiveContainerDialog() {
    override fun windowHeight() = resources.displayMetrics.heightPixels * 4 / 5
}
