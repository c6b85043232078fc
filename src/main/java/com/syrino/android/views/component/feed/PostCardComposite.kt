/*
 * Gives post card subclasses shared pieces they assemble in onSetupComponents. Each create… call
 * must come before its add… call, because the fields are lateinit. createAndAddContainer must run
 * before addTags, addLocationAndDateText, addCheerBar and addActionBar, which add to
 * containerComponent. Each add… sets the text component's text from the post card at that moment
 * and adds it as a child. A click on the card or the action bar selects the post unless the feed
 * context is detail mode.
 */
package com.syrino.android.views.component.feed

import com.syrino.android.R
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.features.feed.constants.FeedContext
import com.syrino.android.models.component.content.feed.PostCardModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.presenters.ContentController
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent

/**
 * The parts every post card has: a clickable container, the story line, the attribution, tags,
 * location and date, cheers and an action bar. A click opens the post in detail mode.
 */
abstract class PostCardComposite<C : PostCardComposite<C, M, Card>, M : PostCardModel<M, Card>, Card : ArticleCard>(model: M)
    : BaseCompositeComponent<C, M>(model)
{
    lateinit var containerComponent: ContainerComponent
    private lateinit var story: TextComponent
    private lateinit var attributionTitle: TextComponent
    private lateinit var tags: TextComponent
    private lateinit var locationAndDate: TextComponent
    private lateinit var cheerBar: TextComponent
    private lateinit var actionBar: ButtonComponent

    val postCard: Card get() = model.cardModel
    val isDetailMode: Boolean get() = FeedContext.isDetailMode(model.feedContext)

    /**
     * Setting either size needs the root view, so it must follow createView; a height of 0 is
     * stored but leaves the layout params alone.
     */
    var height = 0
        set(value) {
            field = value
            if (value != 0) rootView.setLayoutParamsHeight(value)
        }
    var minimumHeight = 0
        set(value) {
            field = value
            rootView.minimumHeight = value
        }

    open fun onSetupTitle(titleModel: TitleModel) {
        titleModel.setThemeContext(postCard.contextTheme)
    }

    fun createAndAddContainer() {
        containerComponent = ContainerComponent.create()
        addComponent(containerComponent)
    }

    /**
     * Every text part gets the default horizontal margins.
     */
    private fun text() = TextComponent(TextModel()).withDefaultHorizontalMargins()

    fun createStory() { story = text() }
    fun createAttributionTitle() { attributionTitle = text() }
    fun createTags() { tags = text() }
    fun createLocationAndDateText() { locationAndDate = text() }
    fun createCheerBar() { cheerBar = text() }
    fun createActionBar() {
        // The action bar opens the post the same way a card click does.
        actionBar = ButtonComponent(ButtonModel().setTitle(R.string.read_more).setOnClickHandler { onCardClicked() })
    }

    /**
     * The story line is the owning space tag's title, or empty when there is none.
     */
    fun addStory(container: ContainerComponent) = add(container, story, postCard.owningSpaceTag?.title.orEmpty())
    fun addAttributionTitle(container: ContainerComponent) = add(container, attributionTitle, postCard.post.creator.fullName)
    fun addTags() = add(containerComponent, tags, postCard.post.tags.joinToString(" ") { "#$it" })
    /**
     * Empty parts are dropped, so with no location only the date shows, without a separator.
     */
    fun addLocationAndDateText() = add(containerComponent, locationAndDate, listOf(postCard.post.location, postCard.post.date).filter { it.isNotEmpty() }.joinToString(" · "))
    fun addCheerBar() = add(containerComponent, cheerBar, "♥ ${postCard.post.cheers}")
    fun addActionBar() = containerComponent.addChild(actionBar)

    private fun add(container: ContainerComponent, component: TextComponent, text: String) {
        component.model.text = text
        container.addChild(component)
    }

    fun onCardClicked() {
        // In detail mode a click does nothing; otherwise the post is selected with a spinner
        // shown.
        if (!isDetailMode) ContentController.selectPostId(postCard.postId).withSpinner(true).go()
    }
}
