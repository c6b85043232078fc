/*
 * Stacks a progress button, a container of menu rows and a see-more button, added once in
 * onSetupComponents. Each render sets the background and the visibility and style of the two
 * buttons, then rebuilds the rows from model.itemCount. Styles and the row listener must be set
 * before a render to take effect. notifyChanges adjusts the count and rebuilds only the rows.
 */
package com.syrino.android.views.component.composite

import android.graphics.Color
import com.syrino.android.R
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.MenuItemModel
import com.syrino.android.models.component.generic.ProgressButtonModel
import com.syrino.android.models.data.CourseContent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.MenuItemComponent
import com.syrino.android.views.component.generic.ProgressButtonComponent

/**
 * A progress button, the rows of a course's contents and a see-more button. Each row is bound by
 * the pre-render listener just before it is drawn.
 */
class TableOfContentsComposite(model: TableOfContentsModel = TableOfContentsModel())
    : BaseCompositeComponent<TableOfContentsComposite, TableOfContentsModel>(model)
{
    private val progressButton = ProgressButtonComponent(ProgressButtonModel())
    private val items = ContainerComponent.create()
    private val seeMore = ButtonComponent(ButtonModel().setTitle(R.string.see_more))
    private var backgroundStyle = 0
    private var onItemPreRender: ((MenuItemComponent, Int) -> Unit)? = null
    var progressButtonStyle = 0
    val progressButtonModel: ProgressButtonModel get() = progressButton.model

    override fun onSetupComponents() {
        listOf(progressButton, items, seeMore).forEach { addComponent(it) }
    }

    override fun onRenderLayout() {
        // backgroundStyle 1 picks a fixed colour; any other value gives white.
        rootView.setBackgroundColor(if (backgroundStyle == 1) Color.parseColor("#F4F5F7") else Color.WHITE)
        progressButton.model.toggleGone(!model.showCurrentProgress)
        // Renders the progress button at once, and onRenderChildren renders it again after this
        // method.
        progressButton.setStyle(progressButtonStyle, true)
        seeMore.model.toggleGone(!model.showSeeMore)
    }

    override fun onPopulateView() {
        // Rows are rebuilt from scratch, so a render never duplicates them.
        items.clearChildren()
        var position = 0
        while (position < model.itemCount) {
            val item = MenuItemComponent(MenuItemModel())
            // The listener runs before addChild, so the row's model is set before attaching
            // renders it.
            onItemPreRender?.invoke(item, position++)
            items.addChild(item)
        }
    }

    fun setBackgroundStyle(style: Int): TableOfContentsComposite = also { backgroundStyle = style }

    fun setOnItemPreRenderListener(listener: (MenuItemComponent, Int) -> Unit) {
        onItemPreRender = listener
    }

    fun setSeeMoreClickListener(listener: (ButtonComponent) -> Unit) {
        seeMore.model.setOnClickHandler { listener(seeMore) }
    }

    fun setProgressButtonClickListener(listener: (ProgressButtonComponent) -> Unit) {
        progressButton.model.setOnClickHandler { listener(progressButton) }
    }

    /**
     * Rows that appeared or went away after an expansion.
     */
    fun notifyChanges(change: CourseContent.ExpansionChange) {
        // Expanding 3 rows from 5 gives 8, and collapsing 3 gives 2; a count below zero draws no
        // rows.
        model.itemCount += if (change.expanded) change.count else -change.count
        // Rebuilds the rows without rendering the buttons again.
        onPopulateView()
    }
}
