/*
 * Immutable badge text with background and text colors; createSimpleBadge is a Java-friendly alias
 * for the constructor.
 */
package com.syrino.android.models.view

class BadgeModel(val text: String, val backgroundColor: Int, val textColor: Int) {
    companion object {
        @JvmStatic
        fun createSimpleBadge(text: String, backgroundColor: Int, textColor: Int) = BadgeModel(text, backgroundColor, textColor)
    }
}
