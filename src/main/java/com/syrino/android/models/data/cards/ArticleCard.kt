/*
 * A feed card for one post, holding the post data, owning space and tag, theme, header image,
 * article texts and share link. postId, postTitle and hasVideoAttachment are derived from post on
 * every read. feedData returns the card itself.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.PostData

open class ArticleCard : FeedCard() {
    var post = PostData()
    var owningSpaceId = -1L
    var owningSpaceTag: Tag? = null
    var contextTheme = SpaceInfo.Theme()
    var headerImageUrl = ""
    var articleSimpleText = ""
    var articleFullText = ""
    var shareLink = ""

    val postId: Long get() = post.id
    val postTitle: String get() = post.title
    val feedData: ArticleCard get() = this
    /**
     * A video counts as attached when the post's external asset id is non-empty.
     */
    val hasVideoAttachment: Boolean get() = post.mainVideoExternalAssetId.isNotEmpty()

    /**
     * Open so that subclasses can report themselves as course items.
     */
    open fun isCourseItem(): Boolean = false

    fun hasMainImage(): Boolean = headerImageUrl.isNotEmpty()
}
