/*
 * A TextView whose background is one GradientDrawable it owns, so colour and corner changes go to
 * that shape instead of replacing the background. The size and style methods set text size and
 * colours. showSpinner only disables and fades the view.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.syrino.android.models.data.SpaceInfo

/**
 * A text button with a rounded, coloured background. While its spinner shows, it is disabled and
 * faded.
 */
class ButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private val shape = GradientDrawable()

    init {
        shape.setColor(0x1F000000)
        background = shape
        gravity = Gravity.CENTER
    }

    /**
     * Overridden so the shape keeps its corner radii; View's own method would replace the
     * drawable.
     */
    override fun setBackgroundColor(color: Int) = shape.setColor(color)

    /**
     * 0 regular, 1 large.
     */
    fun setSize(size: Int) = setTextSize(TypedValue.COMPLEX_UNIT_SP, if (size == 1) 16f else 14f)

    /**
     * Both the button colour and the text colour come from the theme.
     */
    fun setButtonFromStyle(style: Int, theme: SpaceInfo.Theme) {
        setBackgroundColor(theme.buttonColor)
        setTextColor(theme.textOnButtonColor)
    }

    /**
     * Gives all four corners the same radius.
     */
    fun setCornerRadius(px: Int) = setCornerRadius(px, px, px, px)

    /**
     * Clockwise from the top left corner.
     */
    fun setCornerRadius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        // GradientDrawable takes an x and a y radius per corner, so each value appears twice; for
        // example, (8, 8, 0, 0) rounds only the top corners.
        shape.cornerRadii = listOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            .map { it.toFloat() }.toFloatArray()
    }

    fun showSpinner(show: Boolean) {
        isEnabled = !show
        // Shown at half opacity.
        alpha = if (show) 0.5f else 1f
    }
}
