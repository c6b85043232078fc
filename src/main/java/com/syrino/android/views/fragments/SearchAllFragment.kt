/*
 * Puts a search bar in the header and a results container in the body. Each new term from the bar
 * sends a GET to the space's search endpoint; on success the results are replaced with one
 * tappable text row per post, and on failure an error dialog shows.
 */
package com.syrino.android.views.fragments

import com.syrino.android.models.component.generic.SearchBarModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.PostData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.SearchBarComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.utils.DialogUtil
import java.net.URLEncoder

/**
 * Searches the posts of one space; a result opens its post.
 */
class SearchAllFragment : FullComponentFragment() {
    private val searchBar = SearchBarComponent(SearchBarModel())
    private val results = ContainerComponent.create()

    override fun onSetupComponents() {
        // Falls back to an empty space when the argument is missing.
        val space = HackUtil.getArgumentSafe(this, "space", SpaceInfo.empty())
        // Asks the bar to open with focus.
        searchBar.model.setShowWithFocus(true)
        // The term is URL-encoded as UTF-8, so "a b" is sent as "a+b".
        searchBar.model.setOnNewSearchTermListener { model ->
            NetworkPresenter.request<List<PostData>>(this, "GET", "spaces/${space.spaceId}/search?term=${URLEncoder.encode(model.searchTerm, "UTF-8")}", null, { posts ->
                results.clearChildren()
                // Rows are added after the clear above, so only the most recent response's posts
                // stay on screen.
                posts.forEach { post ->
                    results.addChild(TextComponent(TextModel().apply { text = post.title }
                        .setOnClickHandler { ContentController.selectPostId(post.id).go() }).withDefaultHorizontalMargins())
                }
            }, { DialogUtil.showError(it) })
        }
        addHeaderComponent(searchBar)
        addBodyComponent(results)
    }

    companion object {
        @JvmStatic
        fun newInstance(space: SpaceInfo) = SearchAllFragment().also { HackUtil.attachFragmentArg(it, "space", space) }
    }
}
