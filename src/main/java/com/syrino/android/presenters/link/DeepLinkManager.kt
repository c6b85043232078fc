/*
 * Parses a link, takes its last path segment as a numeric id and dispatches on the host, reporting
 * the outcome through one DeepLinkResult callback. Post links go through ContentController, which
 * loads the post. Space links first fetch the space from the server, then open its feed. With
 * executeDeepLink false, any syrino link with a numeric id reports success and opens nothing.
 */
package com.syrino.android.presenters.link

import android.net.Uri
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Resolves app links, syrino://space/{id} and syrino://post/{id}, to the screen they name and,
 * when asked, opens it. Any other link fails.
 */
object DeepLinkManager {
    fun handleLink(link: String, executeDeepLink: Boolean, callback: (DeepLinkResult) -> Unit) {
        val uri = Uri.parse(link)
        val id = uri.lastPathSegment?.toLongOrNull()
        val fail = { error: CommandError -> callback(DeepLinkResult(false, error)) }
        when {
            uri.scheme != "syrino" || id == null -> fail(CommandError(getString(R.string.unsupported_link)))
            !executeDeepLink -> callback(DeepLinkResult(true))
            uri.host == "post" -> ContentController.selectPostId(id)
                .withSuccessHandler { callback(DeepLinkResult(true)) }.withErrorHandler(fail).go()
            uri.host == "space" -> NetworkPresenter.request<SpaceInfo>(FragmentNavigator.getCurrentFragment(), "GET", "spaces/$id", null, {
                ContentController.selectSpaceInfo(it).withSuccessHandler { callback(DeepLinkResult(true)) }.go()
            }, fail)
            else -> fail(CommandError(getString(R.string.unsupported_link)))
        }
    }
}
