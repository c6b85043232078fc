package com.syrino.android.models.data

import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.presenters.network.NetworkPresenter
import java.io.Serializable

/**
 * A video to play and, when it belongs to a post, the post and its space.
 */
class VideoSource private constructor(val url: String, val spaceId: Long = -1L, val postId: Long = -1L) : Serializable {
    companion object {
        @JvmStatic
        fun createSimpleMighty(assetId: String) = VideoSource(NetworkPresenter.url("videos/$assetId"))

        @JvmStatic
        fun createFromCard(spaceInfo: SpaceInfo, card: ArticleCard, videoData: String) =
            VideoSource(NetworkPresenter.url("videos/$videoData"), spaceInfo.spaceId, card.postId)
    }
}
