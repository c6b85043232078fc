package com.syrino.android.models.component.content.feed

import com.syrino.android.features.feed.constants.FeedContext
import com.syrino.android.models.component.BaseComponentModel

/**
 * The card a post composite draws, and in which feed context.
 */
abstract class PostCardModel<M : PostCardModel<M, Card>, Card : Any> : BaseComponentModel<M>() {
    lateinit var cardModel: Card
    var feedContext = FeedContext.MAIN
    var minimumHeight = 0
}
