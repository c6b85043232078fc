package com.syrino.android.models.data

import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.json.data.CourseContentTinyData

/**
 * A course's sections and lessons in reading order. A lesson inside a section is visible while
 * its section is expanded. Partial modes show the first few items only.
 */
class CourseContent(val flatItemsList: List<CourseContentTinyData>) {
    init {
        flatItemsList.forEach { item -> item.children = flatItemsList.filter { it.parentId == item.id } }
        updateVisibility()
    }

    private fun updateVisibility() = flatItemsList.forEach { item ->
        item.isVisible = flatItemsList.firstOrNull { it.id == item.parentId }?.isExpanded ?: true
    }

    private fun displayed(viewingMode: Int, showCurrentProgress: Boolean) = when {
        TableOfContentsViewingMode.isFull(viewingMode) -> flatItemsList.filter { it.isVisible }
        TableOfContentsViewingMode.isAnyPartial(viewingMode) -> flatItemsList.take(PARTIAL_ITEMS)
        else -> flatItemsList
    }

    /**
     * With nothing to show and no progress button, one placeholder row is still counted.
     */
    fun totalNumberOfItemsToDisplay(viewingMode: Int, showCurrentProgress: Boolean): Int =
        maxOf(displayed(viewingMode, showCurrentProgress).size, if (showCurrentProgress) 0 else 1)

    fun shouldDisplaySeeMoreInPartialView(): Boolean = flatItemsList.size > PARTIAL_ITEMS

    /**
     * The last item a partial view shows fades out when more follow.
     */
    fun shouldDisplaySeeMoreForItem(id: Long): Boolean =
        shouldDisplaySeeMoreInPartialView() && flatItemsList.take(PARTIAL_ITEMS).lastOrNull()?.id == id

    fun isLastDisplayedItem(viewingMode: Int, id: Long, showCurrentProgress: Boolean): Boolean =
        displayed(viewingMode, showCurrentProgress).lastOrNull()?.id == id

    /**
     * Spacing closes each group: an item followed by a section, the overview or nothing.
     */
    fun shouldHaveBottomMargin(id: Long): Boolean {
        val visible = flatItemsList.filter { it.isVisible }
        val next = visible.getOrNull(visible.indexOfFirst { it.id == id } + 1)
        return next == null || next.isSection() || next.isOverview()
    }

    fun toggleExpansion(item: CourseContentTinyData): ExpansionChange {
        item.isExpanded = !item.isExpanded
        updateVisibility()
        return ExpansionChange(flatItemsList.filter { it.isVisible }.indexOf(item), item.children.size, item.isExpanded)
    }

    /**
     * The visible rows after position that appeared (expanded) or went away.
     */
    class ExpansionChange(val position: Int, val count: Int, val expanded: Boolean)

    companion object {
        const val PARTIAL_ITEMS = 3
    }
}
