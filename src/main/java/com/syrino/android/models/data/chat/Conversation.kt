/*
 * Holds a chat's id, title, members and last message, derives pair-chat and blocking facts from
 * them, and sends archive and mute requests. Both requests post to a path built from the
 * conversation's id. On success, each tells Conversations about the update and then runs its
 * completion. The error callback does nothing.
 */
package com.syrino.android.models.data.chat

import com.syrino.android.models.data.Person
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import java.io.Serializable

/**
 * A chat with other members; one that has not been sent to yet has id -1.
 */
class Conversation : Serializable {
    var id = -1L
    var title = ""
    var members = listOf<Person>()
    var lastMessage = ""

    /**
     * A pair chat has no title and at most one other member, the paired one once known.
     */
    val isSingleUser: Boolean get() = title.isEmpty() && members.size <= 1
    /**
     * Null unless there is exactly one member.
     */
    val pairedMember: Person? get() = members.singleOrNull()
    /**
     * Checks every member against the current user's blacklist on each read.
     */
    val hasBlockedMembers: Boolean get() = members.any { User.current().hasBlacklistedMember(it.id) }

    fun archive(handler: SubscriptionHandler, onComplete: () -> Unit) = post(handler, "archive", onComplete)

    fun mute(handler: SubscriptionHandler) = post(handler, "mute") {}

    private fun post(handler: SubscriptionHandler, action: String, onComplete: () -> Unit) =
        NetworkPresenter.request<Any>(handler, "POST", "conversations/$id/$action", null, {
            Conversations.notifyUpdated()
            onComplete()
        }, {})

    companion object {
        @JvmStatic
        fun empty() = Conversation()

        @JvmStatic
        fun beginWithMembers(members: List<Person>) = Conversation().also { it.members = members }

        @JvmStatic
        fun beginWithPartialConversation(data: ConversationData) = Conversation().also {
            it.id = data.id
            it.title = data.title
            // Each member is converted with Person.create, which keeps only the id and full name.
            it.members = data.members.map { member -> Person.create(member) }
        }
    }
}
