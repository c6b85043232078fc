/*
 * Draws a space's header as one text view built in code, with an empty model. It shows the title
 * and the silo name on two lines, at 20 sp, in the theme's colour for text on the header.
 */
package com.syrino.android.features.feed.headers

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.component.BaseComponent

/**
 * The space's title and silo name in the header colours.
 */
class SpaceHeaderComponent private constructor(private val space: SpaceInfo)
    : BaseComponent<SpaceHeaderComponent, EmptyModel>(EmptyModel())
{
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = TextView(inflater.context)

    override fun onPopulateView() {
        (rootView as TextView).apply {
            text = "${space.spaceTitle}\n${space.siloName}"
            textSize = 20f
            setTextColor(space.theme.textOnHeaderColor)
        }
    }

    /**
     * The constructor is private, so forSpace is the only way to create one.
     */
    companion object {
        @JvmStatic
        fun forSpace(space: SpaceInfo) = SpaceHeaderComponent(space)
    }
}
