/*
 * Shared color ints for Java and Kotlin callers; grey_1 is parsed once, when the object loads.
 */
package com.syrino.android.models.utils

import android.graphics.Color

@Suppress("ObjectPropertyName")
object MNColor {
    @JvmField val grey_1: Int = Color.parseColor("#2B2D33")
    @JvmField val transparent: Int = Color.TRANSPARENT
    @JvmField val white: Int = Color.WHITE
}
