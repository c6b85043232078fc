package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose fading edges can be switched off side by side.
 */
class MNRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    var isTopEdgeEnabled = true
    var isBottomEdgeEnabled = true
    var isLeftEdgeEnabled = true
    var isRightEdgeEnabled = true

    /**
     * View can set the fading edge length but not read it back, so it is kept here too.
     */
    @get:JvmName("readFadingEdgeLength")
    @set:JvmName("writeFadingEdgeLength")
    var fadingEdgeLength = 0
        set(value) {
            field = value
            setFadingEdgeLength(value)
        }

    /**
     * Only a list scrolled from its first row fades at the top; an empty first row of no height
     * would otherwise count as scrolled past.
     */
    override fun getTopFadingEdgeStrength() = if (isTopEdgeEnabled &&
        getChildAt(0)?.let { getChildAdapterPosition(it) > 0 || it.top < paddingTop } == true) super.getTopFadingEdgeStrength() else 0f
    override fun getBottomFadingEdgeStrength() = if (isBottomEdgeEnabled) super.getBottomFadingEdgeStrength() else 0f
    override fun getLeftFadingEdgeStrength() = if (isLeftEdgeEnabled) super.getLeftFadingEdgeStrength() else 0f
    override fun getRightFadingEdgeStrength() = if (isRightEdgeEnabled) super.getRightFadingEdgeStrength() else 0f
}
