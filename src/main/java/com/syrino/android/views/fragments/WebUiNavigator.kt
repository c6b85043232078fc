/*
 * Builds a web screen per request: a builder collects a title and URL, checks the URL, and pushes
 * a fragment that shows a title bar and a WebView loading the page.
 */
package com.syrino.android.views.fragments

import android.webkit.WebView
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Opens web pages in an in-app web screen titled for the space.
 */
object WebUiNavigator {
    @JvmStatic
    fun inSpace(space: SpaceInfo) = Builder(space)

    class Builder(private val space: SpaceInfo) {
        // Defaults to the space's title until custom sets one.
        private var title = space.spaceTitle
        // Stays empty unless custom is called.
        private var url = ""

        fun custom(title: String, url: String) = also {
            this.title = title
            this.url = url
        }

        /**
         * Only http links open; anything else is cancelled.
         */
        fun show(onSuccess: () -> Unit, onCancel: () -> Unit) {
            if (!UrlUtil.isHttpLink(url)) return onCancel()
            // The fields are set before the navigator gets the fragment, so setup can read them.
            FragmentNavigator.showFragment(WebUiFragment().also {
                it.pageTitle = title
                it.pageUrl = url
            })
            // Called right after the fragment is handed over, not once the page loads.
            onSuccess()
        }
    }

    class WebUiFragment : FullComponentFragment() {
        internal var pageTitle = ""
        internal var pageUrl = ""

        override fun onSetupComponents() {
            TitleComponent(TitleModel.createFor(this).apply { setTitle(pageTitle) }).attachToFragment(this)
            // The WebView starts loading during setup, before it is added to the screen.
            addBodyComponent(ViewComponent(WebView(requireContext()).apply { loadUrl(pageUrl) }))
        }
    }
}
