/*
 * The composer shows the draft's tags as hashtags, a text field and a post button. submit sends
 * the text, the question flag and the positive space ids. For every space id the server returns,
 * it marks that feed stale and broadcasts an update within the app. Then it leaves the screen; on
 * error it shows a dialog and stays.
 */
package com.syrino.android.features.feed.screens

import android.content.Intent
import android.widget.EditText
import com.syrino.android.R
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil

/**
 * The composer. It posts the draft's text to the spaces of its tags (the network when none) and
 * tells their feeds there is news. The drawer stays locked while it shows.
 */
class PostFragment : FullComponentFragment(), DrawerContext {
    override val navigationId = "::disable"
    /**
     * Read from the fragment arguments on each access, with a fresh DraftPost passed as the
     * default.
     */
    val draft: DraftPost get() = HackUtil.getArgumentSafe(this, "draft", DraftPost.create())
    private val title = TitleComponent(TitleModel.createFor(this))
    private lateinit var input: EditText

    override fun onSetupComponents() {
        title.model.setTitle(if (draft.isQuestion) R.string.ask_question else R.string.add_post)
        title.attachToFragment(this)
        addHeaderComponent(TextComponent(TextModel().apply {
            // Placeholder tags are hidden, e.g. tags titled "a" and "b" give "#a #b".
            text = draft.tags.filterNot { it.isSpacePlaceholder }.joinToString(" ") { "#${it.title}" }
        }).withDefaultHorizontalMargins())
        input = EditText(requireContext())
        addHeaderComponent(ViewComponent(input))
        addHeaderComponent(ButtonComponent(ButtonModel().setTitle(R.string.post).setOnClickHandler { submit() }))
    }

    private fun submit() {
        // Ids of 0 or below are dropped, e.g. [0, 12, -1] sends [12]; a draft with only
        // placeholders sends an empty list.
        val body = mapOf("title" to input.text.toString(), "question" to draft.isQuestion,
            "spaceIds" to draft.tags.map { it.spaceId }.filter { it > 0 })
        NetworkPresenter.request<List<Long>>(this, "POST", "posts", body, { spaceIds ->
            spaceIds.forEach {
                Feed.markStale(it)
                // setPackage keeps the broadcast inside the app, where the not-exported receivers
                // of addBroadcastObserver can hear it with space_id.
                requireContext().sendBroadcast(Intent("event:data:feed_update").setPackage(requireContext().packageName).putExtra("space_id", it))
            }
            // Leaves only after every returned space has been marked and announced.
            FragmentNavigator.handleBackPressed()
        }, { DialogUtil.showError(it) })
    }

    companion object {
        @JvmStatic
        fun create() = PostFragment()

        @JvmStatic
        fun create(draft: DraftPost) = PostFragment().also { HackUtil.attachFragmentArg(it, "draft", draft) }
    }
}
