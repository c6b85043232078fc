package com.syrino.android.models.utils

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.views.fragments.WebUiNavigator

object UrlUtil {
    @JvmStatic
    fun isHttpLink(link: String): Boolean = link.startsWith("http://") || link.startsWith("https://")

    /**
     * App links open the screen they name; other http links open in the in-app web screen.
     * Returns true when the link was taken over from the web view.
     */
    @JvmStatic
    fun handleUrl(url: String): Boolean {
        DeepLinkManager.handleLink(url, executeDeepLink = true) {
            if (!it.isSuccess && isHttpLink(url)) {
                WebUiNavigator.inSpace(SpaceInfo.createFromCurrentNetwork()).custom(url, url).show({}, {})
            }
        }
        return true
    }
}
