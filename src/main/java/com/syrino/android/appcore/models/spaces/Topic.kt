/*
 * Wraps TopicData as a non-ownable space. A negative parent id resolves to the current network's
 * id, and the host-only flag decides who may use the topic. Companion lookups go through Spaces:
 * get returns an empty Topic on a miss. getOrFetch answers from the cache or falls through to
 * forceFetch, which asks NetworkPresenter for the topic, caches the result and then passes it to
 * onSuccess. A failed fetch goes straight to onError and caches nothing.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlin.jvm.JvmStatic
import timber.log.Timber

class Topic(topicData: TopicData) : NonOwnableSpace<TopicData>(topicData) {

    fun isHostOnly(): Boolean = spaceData.isHostOnly

    /**
     * A negative parent id means the topic belongs to the current network.
     */
    fun getParentId(): Long =
        if (spaceData.parentId < 0) {
            // Read at call time, so the result follows whichever network is current.
            Network.current().id
        } else {
            spaceData.parentId
        }

    fun isParentCurrentNetwork() = spaceData.parentId < 0

    /**
     * For example, a host-only topic with owningSpace.isCurrentUserHost false gives false, while
     * any topic that is not host-only gives true.
     */
    fun canCurrentUserUse(owningSpace: Space<*>): Boolean = !isHostOnly() || (isHostOnly() && owningSpace.isCurrentUserHost)

    companion object {
        @JvmStatic
        fun empty(): Topic = Topic(TopicData())

        /**
         * If the topic is not in the current cache for the session, then an empty topic is returned.
         */
        @JvmStatic
        fun get(spaceId: Long): Topic =
            Spaces.get(spaceId) as? Topic ?: empty()

        @JvmStatic
        fun getOrFetch(
            handler: SubscriptionHandler,
            spaceId: Long,
            onSuccess: MNConsumer<Topic>,
            onError: MNConsumer<CommandError>
        ) {
            // The as? cast turns a cached space of another type into null, so that case also
            // triggers a fetch.
            val topic = Spaces.get(spaceId) as? Topic

            topic?.let {
                onSuccess.accept(topic)
            } ?: run {
                forceFetch(handler, spaceId, onSuccess, onError)
            }
        }

        @JvmStatic
        fun forceFetch(
            handler: SubscriptionHandler,
            spaceId: Long,
            onSuccess: MNConsumer<Topic>,
            onError: MNConsumer<CommandError>
        ) {
            Timber.d("Fetching Topic $spaceId from Server...")
            NetworkPresenter.getTopic(
                handler, spaceId,
                { data -> cacheAndNotify(onSuccess, data) },
                onError
            )
        }

        private fun cacheAndNotify(onSuccess: MNConsumer<Topic>, data: TopicData) {
            // Caching happens before the callback, so code inside onSuccess already finds the
            // topic through Spaces.get.
            val topic = Topic(data).also { Spaces.cache(it) }
            onSuccess.accept(topic)
        }
    }
}
