/*
 * Holds the avatars of online members for one presence query and grows them page by page through
 * fetchNext. After registerPresenceMonitoring, the next successful fetchNext starts a loop on the
 * main looper. Every POLL_MS the loop replaces the list with page 1 and calls the data-changed
 * handler. The loop reschedules itself after each success or failure and ends when a tick finds
 * the handler unsubscribed, or when NetworkPresenter drops an answer for that reason. isPolling
 * keeps a second loop from starting.
 */
package com.syrino.android.models.data.people

import android.os.Handler
import android.os.Looper
import com.syrino.android.models.component.generic.Avatar
import com.syrino.android.models.component.generic.AvatarDataSource
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * The members online in the network or a space, page by page. Once monitoring is registered, the
 * list is fetched again every minute while its handler is subscribed.
 */
class MemberPresence private constructor(private val query: String) : AvatarDataSource {
    override val avatars = mutableListOf<Avatar>()
    /**
     * Last page appended; fetchNext asks for page + 1, and polling resets it to 1.
     */
    private var page = 0
    private var isMonitored = false
    private var isPolling = false
    private var onDataChanged: (() -> Unit)? = null

    fun setDataChangedHandler(handler: () -> Unit) {
        onDataChanged = handler
    }

    fun registerPresenceMonitoring() {
        isMonitored = true
    }

    /**
     * The counter advances only on success, so a failed call asks for the same page again next
     * time.
     */
    fun fetchNext(handler: SubscriptionHandler, onSuccess: () -> Unit, onError: (CommandError) -> Unit) =
        fetch(handler, page + 1, { members ->
            page++
            addAvatars(members)
            onSuccess()
            // Checked after every successful page, so registering monitoring later still starts
            // the loop on the next successful fetchNext.
            if (isMonitored && !isPolling) poll(handler)
        }, onError)

    private fun poll(handler: SubscriptionHandler) {
        isPolling = true
        Handler(Looper.getMainLooper()).postDelayed({
            // An unsubscribed handler skips the fetch and schedules nothing more, which ends the
            // loop.
            if (handler.isSubscribed()) fetch(handler, 1, { members ->
                page = 1
                // Clears first so the list holds page 1 only; the next fetchNext then asks for
                // page 2.
                avatars.clear()
                addAvatars(members)
                onDataChanged?.invoke()
                // Errors reschedule too, so a failing server is retried every POLL_MS.
                poll(handler)
            }, { poll(handler) })
        }, POLL_MS)
    }

    private fun addAvatars(members: List<PersonThinData>) {
        avatars += members.map { AvatarMember(Person.create(it)) }
    }

    private fun fetch(handler: SubscriptionHandler, page: Int, onSuccess: (List<PersonThinData>) -> Unit, onError: (CommandError) -> Unit) =
        NetworkPresenter.request(handler, "GET", "presence?$query&page=$page", null, onSuccess, onError)

    companion object {
        private const val POLL_MS = 60_000L

        // An empty space value selects the network-wide list; createForSpace(42) queries space=42.
        @JvmStatic
        fun createForNetwork() = MemberPresence("space=")

        @JvmStatic
        fun createForSpace(spaceId: Long) = MemberPresence("space=$spaceId")
    }
}
