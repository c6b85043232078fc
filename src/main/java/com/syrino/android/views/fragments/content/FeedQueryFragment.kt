/*
 * Edits the filter it is given and puts it on the feed. newInstance sets the title, feed and
 * filter before the screen shows. Setup builds one checkbox per kind plus one for oldest-first,
 * from the filter's current values. The filter is left unchanged until Apply, which writes the
 * boxes back, sets the feed's query filter, commits pending cards and goes back.
 */
package com.syrino.android.views.fragments.content

import android.widget.CheckBox
import com.syrino.android.R
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.query.SpaceFeedFilter
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Edits a copy of a feed's filter: the kinds of post to show and the oldest-first sort. Apply puts
 * it on the feed, which then shows afresh.
 */
class FeedQueryFragment : FullComponentFragment() {
    private lateinit var title: String
    private lateinit var feed: FeedInstance
    private lateinit var filter: SpaceFeedFilter

    override fun onSetupComponents() {
        TitleComponent(TitleModel.createFor(this).apply { setTitle(title) }).attachToFragment(this)
        // A kind's box starts checked if the filter already lists that kind.
        val kinds = KINDS.map { kind -> CheckBox(requireContext()).apply { text = kind; isChecked = kind in filter.filters } }
        // Checked only when the current sort is exactly "oldest".
        val oldest = CheckBox(requireContext()).apply { text = OLDEST; isChecked = filter.sort == OLDEST }
        (kinds + oldest).forEach { addHeaderComponent(ViewComponent(it)) }
        addHeaderComponent(ButtonComponent(ButtonModel().setTitle(R.string.apply).setOnClickHandler {
            // Kinds are kept in the order of KINDS; with none checked, the filters become an empty
            // list.
            filter.filters = kinds.filter { it.isChecked }.map { it.text.toString() }
            // Unchecking restores the filter's default sort rather than keeping the old value.
            filter.sort = if (oldest.isChecked) OLDEST else filter.defaultSort
            // The filter is set on the query before commitPendingCards runs; then the back stack
            // is popped.
            feed.query.filter = filter
            feed.commitPendingCards()
            FragmentNavigator.handleBackPressed()
        }))
    }

    companion object {
        /**
         * These strings are both the checkbox labels and the values written into the filter, so
         * each label has to equal its filter value.
         */
        private val KINDS = listOf("article", "question")
        private const val OLDEST = "oldest"

        @JvmStatic
        fun newInstance(space: SpaceInfo, secondarySpace: SpaceInfo?, feed: FeedInstance, filter: SpaceFeedFilter) =
            FeedQueryFragment().also {
                // Uses the secondary space's title when one is given.
                it.title = (secondarySpace ?: space).spaceTitle
                it.feed = feed
                it.filter = filter
            }
    }
}
