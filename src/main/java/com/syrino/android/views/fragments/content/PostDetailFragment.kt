/*
 * Shows a single article card on its own screen. The composite is built in detail context and
 * fills the title model itself through onSetupTitle. It is then attached inside a scroll view that
 * fills the body. create must set the card, since setup reads it.
 */
package com.syrino.android.views.fragments.content

import android.widget.ScrollView
import com.syrino.android.features.feed.constants.FeedContext
import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.views.component.feed.ArticleComposite
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment

/**
 * One post in detail mode.
 */
class PostDetailFragment : FullComponentFragment() {
    private lateinit var card: ArticleCard

    override fun onSetupComponents() {
        val composite = ArticleComposite(ArticleCompositeModel().apply {
            cardModel = card
            feedContext = FeedContext.DETAIL
        })
        // The composite sets up the title model before the title is attached.
        TitleComponent(TitleModel.createFor(this).also { composite.onSetupTitle(it) }).attachToFragment(this)
        val scroll = ScrollView(requireContext())
        addBodyComponent(ViewComponent(scroll))
        // Attached inside the scroll view, so a long post scrolls within the body.
        composite.attachTo(scroll)
    }

    companion object {
        @JvmStatic
        fun create(card: ArticleCard) = PostDetailFragment().also { it.card = card }
    }
}
