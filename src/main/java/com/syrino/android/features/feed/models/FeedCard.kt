package com.syrino.android.features.feed.models

/**
 * A card of a feed, which knows the feed it came from.
 */
abstract class FeedCard {
    @Transient
    var feed: FeedInstance? = null
}
