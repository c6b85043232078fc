/*
 * Builds the four areas in code and lets subclasses fill them through onSetupComponents and the
 * add and clear methods. onCreateView creates the areas, stacks them in one vertical LinearLayout,
 * and calls onSetupComponents only on that first build. The area fields are lateinit, so the add,
 * set and clear methods work only from onSetupComponents onward.
 */
package com.syrino.android.views.fragments.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.MBFragment

/**
 * A screen of components in four areas, top to bottom: title, header, body and footer. The body
 * takes the height the others leave.
 */
abstract class BaseComponentFragment : MBFragment() {
    protected lateinit var rootLayout: LinearLayout
    private lateinit var titleArea: FrameLayout
    private lateinit var headerArea: LinearLayout
    protected lateinit var bodyArea: FrameLayout
    private lateinit var footerArea: LinearLayout

    /**
     * The screen is set up once; coming back to it shows the same views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (::rootLayout.isInitialized) return rootLayout
        // Prefers the container's context and uses the inflater's when there is no container.
        val context = container?.context ?: inflater.context
        titleArea = FrameLayout(context)
        headerArea = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        bodyArea = FrameLayout(context)
        footerArea = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleArea)
            addView(headerArea)
            // Zero height with weight 1 gives the body whatever height is left after the other
            // areas measure. For example, in an 800 px root with a 56 px title, an empty header
            // and a 64 px footer, the body gets 680 px.
            addView(bodyArea, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(footerArea)
        }
        // Runs only after every area exists, so subclasses can add to any of them.
        onSetupComponents()
        return rootLayout
    }

    open fun onSetupComponents() {}

    fun setTitleComponent(title: TitleComponent) {
        // Empties the area first, so only the latest title shows.
        titleArea.removeAllViews()
        title.attachTo(titleArea)
    }

    /**
     * Header and footer are vertical LinearLayouts, so their components stack in the order they
     * are added.
     */
    fun addHeaderComponent(component: BaseComponent<*, *>) = component.attachTo(headerArea)

    /**
     * The body is a FrameLayout, so several body components overlap rather than stack.
     */
    fun addBodyComponent(component: BaseComponent<*, *>) = component.attachTo(bodyArea)

    fun addFooterComponent(component: BaseComponent<*, *>) = component.attachTo(footerArea)

    /**
     * Removes every body view, including any box added behind other views.
     */
    fun clearBodyComponents() = bodyArea.removeAllViews()

    fun clearFooterComponents() = footerArea.removeAllViews()
}
