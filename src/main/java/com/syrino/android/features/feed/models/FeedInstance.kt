package com.syrino.android.features.feed.models

import com.google.gson.JsonObject
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.query.SpaceFeedFilter
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.component.PagedDataSource

/**
 * The cards of one space's feed, fetched page by page for its query.
 */
class FeedInstance(val spaceId: Long, filter: SpaceFeedFilter) : PagedDataSource<FeedCard>() {
    val query = SpaceFeedQuery(filter)
    /**
     * The space's live broadcast, -1 when there is none.
     */
    var liveSpaceId = -1L
        private set
    /**
     * Hears true when cards were added and false when one was removed.
     */
    var onChanged: ((Boolean) -> Unit)? = null

    override fun fetchPage(handler: SubscriptionHandler, page: Int, onSuccess: (List<FeedCard>) -> Unit, onError: (CommandError) -> Unit) =
        NetworkPresenter.request<FeedPage>(handler, "GET", "spaces/$spaceId/feed?page=$page&${query.parameters}", null, {
            liveSpaceId = it.liveSpaceId
            onSuccess(it.cards.mapNotNull { card -> parseCard(card)?.also { parsed -> parsed.feed = this } })
        }, onError)

    /**
     * Shows the feed afresh from its first page, with whatever arrived since.
     */
    fun commitPendingCards() {
        clear()
        onChanged?.invoke(true)
    }

    fun isQueryDefaultSpaceFeed(space: Space<*>): Boolean = space.id == spaceId && query.filter.isDefault

    fun removeCard(card: FeedCard) {
        items.remove(card)
        onChanged?.invoke(false)
    }

    class FeedPage(val liveSpaceId: Long, val cards: List<JsonObject>)

    companion object {
        @JvmStatic
        fun empty() = FeedInstance(-1L, SpaceFeedFilter(""))

        /**
         * A card of a kind this app draws, else null.
         */
        @JvmStatic
        fun parseCard(card: JsonObject): FeedCard? = when (card["kind"]?.asString) {
            "article" -> NetworkPresenter.gson.fromJson(card, ArticleCard::class.java)
            "course_item" -> NetworkPresenter.gson.fromJson(card, CourseItemCard::class.java)
            "prompt_set" -> NetworkPresenter.gson.fromJson(card, ProfilePromptSetCard::class.java)
            else -> null
        }
    }
}
