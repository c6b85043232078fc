/*
 * Shows a popup page with a themed title and a single card of HTML, all taken from fragment
 * arguments. create stores the four values under the companion keys. onSetupComponents reads them
 * back with defaults, hides the hero container, attaches the title, then adds the HTML card and a
 * bottom spacer.
 */
package com.syrino.android.views.fragments.component.content

import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.HtmlBlocksComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class HtmlBreakoutFragment : BaseInfoFragment<HtmlBreakoutFragment>() {

    /**
     * The model gets fixed corner and colour styles at construction. Its theme and title are
     * filled in only in onSetupComponents, where the arguments are read.
     */
    private val titleComponent = TitleComponent(TitleModel.createFor(this).apply {
        setCornerStyle(1)
        setColorStyle(100)
    })

    override fun onSetupComponents() {
        super.onSetupComponents()

        toggleHeroContainer(false)

        // Missing arguments fall back to empty strings, and the space context falls back to one
        // built from the current network. A bare instance therefore renders with an empty title
        // and an empty card.
        val title = getArgumentSafe(ARGUMENT_TITLE, "")
        val spaceContext = getArgumentSafe(ARGUMENT_SPACE_CONTEXT, SpaceInfo.createFromCurrentNetwork())
        val cardTitle = getArgumentSafe(ARGUMENT_CARD_TITLE, "")
        val content = getArgumentSafe(ARGUMENT_HTML, "")

        // The component is attached only after the theme and title are set, so it is added with a
        // complete model.
        titleComponent.model.setThemeContext(spaceContext).setTitle(title).also { titleComponent.attachToFragment(this) }

        addCardedComponent(cardTitle,
                HtmlBlocksComponent(HtmlBlocksModel().setHtmlContent(content)).withDefaultHorizontalMargins()
        )

        // The spacer is added after the card, so it closes the page below the HTML.
        addBottomSpacer()
    }

    companion object {
        const val ARGUMENT_TITLE = "title"
        const val ARGUMENT_SPACE_CONTEXT = "space_context"
        const val ARGUMENT_CARD_TITLE = "card_title"
        const val ARGUMENT_HTML = "html"

        fun create(title: String, spaceContext: SpaceInfo, cardTitle: String, cardHtml: String): HtmlBreakoutFragment {
            return HtmlBreakoutFragment().also {
                // These keys must match the ones read in onSetupComponents; a mismatch silently
                // yields the defaults instead.
                HackUtil.attachFragmentArgs(it,
                        mapOf(
                                ARGUMENT_TITLE to title,
                                ARGUMENT_SPACE_CONTEXT to spaceContext,
                                ARGUMENT_CARD_TITLE to cardTitle,
                                ARGUMENT_HTML to cardHtml
                        )
                )
            }
        }
    }
}
