/*
 * Maps a vertical alignment style int to a Gravity value.
 */
package com.syrino.android.models.constants

import android.view.Gravity

object VerticalAlignmentStyle {
    /**
     * 0 centre, 1 top, 2 bottom.
     */
    @JvmStatic
    fun mapStyleToGravity(style: Int): Int = when (style) {
        // Top and bottom alignment keep horizontal centring, and any unknown style falls back to
        // CENTER.
        1 -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
        2 -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        else -> Gravity.CENTER
    }
}
