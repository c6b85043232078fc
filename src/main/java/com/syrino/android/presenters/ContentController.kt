/*
 * Each entry point wraps its work in a Request that does nothing until go is called. Callers chain
 * the with methods first, and the action reads those settings when it runs. The space feed and the
 * about popup act at once and call onSuccess synchronously. The post path loads the post from the
 * server and later reports on the main thread; only this path calls onError.
 */
package com.syrino.android.presenters

import android.app.AlertDialog
import com.google.gson.JsonObject
import com.syrino.android.contexts.MBApplication
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.screens.SpaceFeedFragment
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.content.PostDetailFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Opens content: a space's feed, a post's detail screen or a space's about popup.
 */
object ContentController {
    @JvmStatic
    fun selectSpaceInfo(space: SpaceInfo) = Request { request ->
        FragmentNavigator.showFragment(SpaceFeedFragment.create(space).also {
            // Stored as a Serializable Boolean fragment argument, which HackUtil.getArgumentSafe
            // can read back.
            HackUtil.attachFragmentArg(it, "full_table_of_contents", request.tableOfContentsOverride)
        })
        request.onSuccess?.invoke()
    }

    @JvmStatic
    fun selectPostId(postId: Long) = Request { request ->
        if (request.showSpinner) LoadingDialog.showDark()
        // The fragment that is current when go runs owns the request; once it stops being
        // subscribed, the answer is dropped and neither handler runs.
        NetworkPresenter.request<JsonObject>(FragmentNavigator.getCurrentFragment(), "GET", "posts/$postId", null, { card ->
            LoadingDialog.close()
            (FeedInstance.parseCard(card) as? ArticleCard)?.let { FragmentNavigator.showFragment(PostDetailFragment.create(it)) }
            // Runs even when the card does not parse to an ArticleCard and no screen opened.
            request.onSuccess?.invoke()
        }, {
            LoadingDialog.close()
            request.onError?.invoke(it)
        })
    }

    @JvmStatic
    fun selectSpaceInfoForAboutPopup(space: SpaceInfo) = Request { request ->
        AlertDialog.Builder(MBApplication.getMainActivity())
            .setTitle(space.spaceTitle)
            .setMessage(space.siloName)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        request.onSuccess?.invoke()
    }

    /**
     * Each with method returns this same instance and overwrites its earlier value; go runs the
     * action with the settings as they stand and may be called again.
     */
    class Request(private val action: (Request) -> Unit) {
        var tableOfContentsOverride = false
            private set
        var showSpinner = false
            private set
        var onSuccess: (() -> Unit)? = null
            private set
        var onError: ((CommandError) -> Unit)? = null
            private set

        fun withTableOfContentsOverride(override: Boolean) = also { tableOfContentsOverride = override }
        fun withSpinner(show: Boolean) = also { showSpinner = show }
        fun withSuccessHandler(handler: () -> Unit) = also { onSuccess = handler }
        fun withErrorHandler(handler: (CommandError) -> Unit) = also { onError = handler }
        fun go() = action(this)
    }
}
