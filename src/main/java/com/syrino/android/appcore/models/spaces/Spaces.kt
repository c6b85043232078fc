/*
 * Keeps an in-memory map of spaces by id for the session. The map is cleared on session start,
 * shutdown and terminate, and refilled with the current network on start. A lookup for the
 * community intermediate id skips the map and builds a new Network from the current community each
 * time. cache refuses that id and also skips empty spaces. Legacy SpaceInfo records become a
 * Segment, Topic, Circle or Course by their type string before caching. Iteration walks only the
 * stored values, so the intermediate network never shows up in it.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.datacore.contracts.SessionModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import kotlin.jvm.JvmStatic
import timber.log.Timber

object Spaces : SessionModel, Iterable<Space<*>> {
    /**
     * Only cache writes entries, and it always uses the space's own id as the key.
     */
    private val cachedSpaces: MutableMap<Long, Space<*>> = mutableMapOf()

    fun get(spaceId: Long): Space<*>? =
        if (spaceId == Community.intermediate().id) {
            // never cache the community (network intermediate object)
            // it is tied to the current network.
            Network(Community.current().data)
        } else {
            cachedSpaces[spaceId]
        }

    override fun onSessionInitialize() {
        // Always start owner space intermediates with a clean cache
        clearCache()
        // Seeding runs after clearing; in the other order the network entry would be wiped right
        // away.
        cache(Network(Community.current().data))
    }

    override fun onSessionShutdown() {
        clearCache()
    }

    override fun onSessionTerminate() {
        clearCache()
    }

    override fun iterator(): Iterator<Space<*>> {
        return cachedSpaces.values.iterator()
    }

    fun isCached(spaceId: Long): Boolean = cachedSpaces.containsKey(spaceId)

    @JvmStatic
    fun cacheLegacy(space: SpaceInfo) {
        // An unknown type only logs a warning and caches nothing.
        when(space.type) {
            "Segment" -> this.cache(Segment(space.segment))
            "Topic" -> this.cache(Topic(space.topic))
            "Circle" -> this.cache(Circle(space.circle))
            "Course" -> this.cache(Course(space.course))
            else -> Timber.w("Legacy Space Info Not Supported: ${space.type}")
        }
    }

    fun cache(space: Space<*>) {
        // An empty placeholder is dropped so it cannot replace a real entry under the same id.
        if (space.isEmpty()) return

        when(space.id) {
            // never cache the community (network intermediate object)
            Community.intermediate().id -> Timber.w("Caching Intermediate Network ${space.id} is not permitted.")
            else -> {
                Timber.d("Caching Space ${space.id}")
                // A later space with the same id replaces the earlier one.
                cachedSpaces[space.id] = space
            }
        }
    }

    fun removeCached(spaceId: Long) {
        Timber.d("Removing $spaceId from Cache")
        cachedSpaces.remove(spaceId)
    }

    fun clearCache() {
        cachedSpaces.clear()
    }
}
