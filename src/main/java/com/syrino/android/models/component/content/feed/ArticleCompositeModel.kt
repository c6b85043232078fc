/*
 * A post card model whose card is an ArticleCard, set by FeedCardBinders.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.ArticleCard

class ArticleCompositeModel : PostCardModel<ArticleCompositeModel, ArticleCard>()
