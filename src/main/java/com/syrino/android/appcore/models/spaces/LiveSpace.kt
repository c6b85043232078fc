/*
 * Wraps a live broadcast's data, joins and leaves it as a viewer through NetworkPresenter, and
 * runs a main-thread polling loop while data-binding observers are registered. Adding the first
 * callback creates the Handler and starts poll. Removing the last callback cancels its pending
 * messages and clears poller. Each poll's subscription check compares poller with the handler it
 * was started on, so a request from a stopped loop reports itself unsubscribed. getOrFetch serves
 * spaces from the Spaces cache and caches what it fetches.
 */
package com.syrino.android.appcore.models.spaces

import android.os.Handler
import android.os.Looper
import androidx.databinding.Observable
import com.syrino.android.contexts.MainActivity
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import java.util.Locale

/**
 * A live broadcast. While it has observers it asks the server every few seconds and reports a
 * changed participant count as property 0 and the end of the video as property 1.
 */
class LiveSpace(data: Data) : Space<LiveSpace.Data>(data), Observable {
    /**
     * Kept out of Java serialization and null until the first observer is added.
     */
    @Transient
    private var callbacks: MutableList<Observable.OnPropertyChangedCallback>? = null
    /**
     * The handler of the running poll loop; null means no loop runs, and its identity is what each
     * request checks.
     */
    @Transient
    private var poller: Handler? = null

    /**
     * Recomputed on every read from the cached count, which joinAsViewer and polling keep up to
     * date.
     */
    val abbreviatedCount: String get() = abbreviate(spaceData.participantCount)

    fun joinAsViewer(handler: SubscriptionHandler, onSuccess: (JoinData) -> Unit, onError: MNConsumer<CommandError>) =
        NetworkPresenter.request<JoinData>(handler, "POST", "live/$id/viewers", null, {
            // Updates the cached count before the caller sees the result; no property change is
            // sent here.
            spaceData.participantCount = it.participantCount
            onSuccess(it)
        }) { onError.accept(it) }

    /**
     * Both the success and error callbacks do nothing, so the outcome is not reported.
     */
    fun leaveAsViewer(activity: MainActivity, userId: Long) =
        NetworkPresenter.request<Any>(activity, "DELETE", "live/$id/viewers/$userId", null, {}, {})

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        // The list is created lazily, since a deserialized instance starts with it null.
        val list = callbacks ?: mutableListOf<Observable.OnPropertyChangedCallback>().also { callbacks = it }
        list += callback
        // Only the first observer starts a loop; later observers share it.
        if (poller == null) poll(Handler(Looper.getMainLooper()).also { poller = it })
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks?.remove(callback)
        // When the last observer leaves, pending rounds are cancelled and poller is cleared, so
        // the subscription check of a request in flight turns false.
        if (callbacks.isNullOrEmpty()) {
            poller?.removeCallbacksAndMessages(null)
            poller = null
        }
    }

    private fun poll(handler: Handler) {
        // Each round waits POLL_MS (3000 ms) before its request, and the next round is scheduled
        // only from that request's response or error.
        handler.postDelayed({
            NetworkPresenter.request<Data>(object : SubscriptionHandler {
                // Compares identity, so a loop restarted with a new Handler makes the old loop's
                // requests unsubscribed.
                override fun isSubscribed() = poller === handler
            }, "GET", "live/$id", null, { fresh ->
                if (fresh.participantCount != spaceData.participantCount) {
                    spaceData.participantCount = fresh.participantCount
                    notifyChange(0)
                }
                // An ended broadcast sends property 1 and schedules no further round; otherwise
                // polling goes on, and on an error it also goes on.
                if (fresh.hasEnded) notifyChange(1) else poll(handler)
            }, { poll(handler) })
        }, POLL_MS)
    }

    /**
     * Iterates over a copy, so a callback may remove observers while being notified.
     */
    private fun notifyChange(propertyId: Int) = callbacks?.toList()?.forEach { it.onPropertyChanged(this, propertyId) }

    class Data : SpaceData {
        /**
         * A negative id marks the empty space, which is how empty() produces one.
         */
        override var id = -1L
        var participantCount = 0
        var hasEnded = false
    }

    class JoinData(val url: String, val aspectRatio: Float, val participantCount: Int)

    companion object {
        private const val POLL_MS = 3000L

        @JvmStatic
        fun empty() = LiveSpace(Data())

        /**
         * 999 stays as it is; 1234 gives "1.2K" and 1500000 "1.5M".
         */
        @JvmStatic
        fun abbreviate(count: Int): String = when {
            // The count is divided and printed with one decimal and US digits, so 1500000 /
            // 1000000.0 gives "1.5M"; 999999 falls to the K branch as 999.999, which prints
            // "1000.0K".
            count >= 1_000_000 -> "%.1fM".format(Locale.US, count / 1_000_000.0)
            count >= 1_000 -> "%.1fK".format(Locale.US, count / 1_000.0)
            else -> count.toString()
        }

        /**
         * A cached space of another kind fails the cast, so the request is made as if nothing were
         * cached.
         */
        @JvmStatic
        fun getOrFetch(handler: SubscriptionHandler, spaceId: Long, onSuccess: (LiveSpace) -> Unit, onError: MNConsumer<CommandError>) {
            (Spaces.get(spaceId) as? LiveSpace)?.let { return onSuccess(it) }
            // The new space is cached before onSuccess runs, so the next call for the same id
            // makes no request.
            NetworkPresenter.request<Data>(handler, "GET", "live/$spaceId", null, {
                onSuccess(LiveSpace(it).also { space -> Spaces.cache(space) })
            }) { onError.accept(it) }
        }
    }
}
