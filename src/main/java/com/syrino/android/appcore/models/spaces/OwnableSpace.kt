/*
 * Adds feed bookkeeping to a space. Staleness, badge throttling and badge dismissals are all read
 * from or written to Feed under the space's id. trackDisplayedLatestFeed keys its mark by the
 * given feed's spaceId.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.models.data.SpaceInfo

/**
 * A space that owns a feed of its own.
 */
abstract class OwnableSpace<T : SpaceData>(data: T) : Space<T>(data) {
    val isSpaceFeedStale: Boolean get() = Feed.isStale(id)

    val shouldNewActivityBeThrottled: Boolean get() = Feed.isBadgeThrottled(id)

    fun trackNewActivityBadgeDismissed() = Feed.trackBadgeDismissed(id)

    fun trackDisplayedLatestFeed(feed: FeedInstance) = Feed.markShown(feed.spaceId)

    companion object {
        // The empty ownable space is a Network built from SpaceInfo.empty().
        @JvmStatic
        fun empty(): OwnableSpace<*> = Network(SpaceInfo.empty())
    }
}
