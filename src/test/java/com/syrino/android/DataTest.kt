/*
 * Unit checks on the space model layer: the session cache in Spaces, Topic's cache-or-server
 * lookup, a topic's use and parent rules, and FeedContext's value tests. The space helper builds a
 * SpaceInfo whose spaceId and nested topic id hold one number, so every model built from it
 * carries that id. The first assertion expects space 100 to resolve to a Network before anything
 * is cached here, so the tests lean on state already present when each one starts.
 */
package com.syrino.android

import com.syrino.android.appcore.models.spaces.Circle
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.Spaces
import com.syrino.android.appcore.models.spaces.Topic
import com.syrino.android.features.feed.constants.FeedContext
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DataTest : AppTest() {
    /**
     * Overrides nothing; it is passed only as the first argument of the Topic fetch calls.
     */
    private val handler = object : SubscriptionHandler {}

    /**
     * Sets topic.id to the same number as spaceId, so space(201, "Topic") gives a space and a
     * topic that both carry 201.
     */
    private fun space(id: Long, type: String) = SpaceInfo().apply {
        spaceId = id
        this.type = type
        topic.id = id
    }

    @Test
    fun sessionSpaceCache() {
        assertTrue(Spaces.get(100) is Network)
        assertEquals(100L, Spaces.get(100)!!.id)
        // Types "Circle" and "Topic" become their model classes; 900 with type "Unknown" is
        // expected to be left out of the cache entirely.
        Spaces.cacheLegacy(space(300, "Circle"))
        Spaces.cacheLegacy(space(201, "Topic"))
        Spaces.cacheLegacy(space(900, "Unknown"))
        assertTrue(Spaces.get(300) is Circle)
        assertTrue(Spaces.get(201) is Topic)
        assertFalse(Spaces.isCached(900))
        Spaces.removeCached(201)
        assertFalse(Spaces.isCached(201))
        // Finishing and destroying the activity is expected to clear the session cache, so 300,
        // cached above and never removed, must be gone afterwards.
        activity.finish()
        controller.pause().stop().destroy()
        assertFalse(Spaces.isCached(300))
    }

    @Test
    fun topicsFromCacheOrServer() {
        var fetched: Topic? = null
        // Nothing is cached for 200 yet, so the callback must not run before the call returns;
        // fetched stays null until the server answer arrives.
        Topic.getOrFetch(handler, 200, { fetched = it }, { })
        assertNull(fetched)
        waitFor { fetched != null }
        assertTrue(fetched!!.isHostOnly())
        assertTrue(Spaces.isCached(200))
        // Drops the first entry of the spaces array in stub.state; the later message "No space
        // 200" shows a server fetch of 200 now fails.
        stub.state.getAsJsonArray("spaces").remove(0)
        var cached: Topic? = null
        Topic.getOrFetch(handler, 200, { cached = it }, { })
        // Identity, not equality: the lookup must hand back the very object fetched before, and
        // before the next line, with no wait.
        assertTrue(cached === fetched)
        var error: CommandError? = null
        // forceFetch goes to the server despite the cached topic, so it reaches the error path
        // once 200 is removed.
        Topic.forceFetch(handler, 200, { }, { error = it })
        waitFor { error != null }
        assertEquals("No space 200", error!!.message)
    }

    @Test
    fun topicRules() {
        // 200 is host-only with no parent set; 201 names 300 as its parent.
        val hostOnly = Topic(space(200, "Topic").topic.apply { isHostOnly = true })
        val open = Topic(space(201, "Topic").topic.apply { parentId = 300 })
        // A host-only topic is refused against the current Network but allowed against a Circle;
        // an open topic is allowed against the Network.
        assertFalse(hostOnly.canCurrentUserUse(Network.current()))
        assertTrue(hostOnly.canCurrentUserUse(Circle(space(300, "Circle"))))
        assertTrue(open.canCurrentUserUse(Network.current()))
        // With no parentId set, getParentId is expected to give 100, the network id in these
        // tests; 201 gives its explicit 300.
        assertEquals(100L, hostOnly.getParentId())
        assertEquals(300L, open.getParentId())
    }

    @Test
    fun feedContexts() {
        // DETAIL is valid while the raw value 3 and NONE are not; of the two values tried,
        // isDetailMode is true only for DETAIL.
        assertTrue(FeedContext.isValidContext(FeedContext.DETAIL))
        assertFalse(FeedContext.isValidContext(3))
        assertFalse(FeedContext.isValidContext(FeedContext.NONE))
        assertTrue(FeedContext.isDetailMode(FeedContext.DETAIL))
        assertFalse(FeedContext.isDetailMode(FeedContext.MAIN))
    }
}
