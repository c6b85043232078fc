/*
 * Supplies the current user's conversations to the paged list, fetching each page from the server
 * with the stored search term URL-encoded into the query. The term is read at fetch time, so a new
 * term affects only later pages. A new session calls clear and blanks the term.
 */
package com.syrino.android.models.data.chat

import com.syrino.android.datacore.contracts.SessionModel

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.component.PagedDataSource
import java.net.URLEncoder

/**
 * The current user's conversations in the network, page by page, matching the search term.
 */
object Conversations : PagedDataSource<Conversation>(), SessionModel {
    private var searchTerm = ""
    private var onUpdated: (() -> Unit)? = null

    override fun onSessionInitialize() {
        clear()
        searchTerm = ""
    }

    /**
     * Only stores the term and starts no request, so it takes effect from the next fetchPage call.
     */
    fun setSearchTerm(term: String) {
        searchTerm = term
    }

    fun setConversationUpdatedListener(listener: () -> Unit) {
        onUpdated = listener
    }

    fun notifyUpdated() {
        onUpdated?.invoke()
    }

    override fun fetchPage(handler: SubscriptionHandler, page: Int, onSuccess: (List<Conversation>) -> Unit, onError: (CommandError) -> Unit) =
        NetworkPresenter.request(handler, "GET", "conversations?page=$page&term=${URLEncoder.encode(searchTerm, "UTF-8")}", null, onSuccess, onError)

    fun getOrFetch(handler: SubscriptionHandler, id: Long, onSuccess: (Conversation) -> Unit, onError: MNConsumer<CommandError>) {
        // A loaded conversation with this id is returned synchronously without a request;
        // otherwise the server is asked, and the Java consumer is wrapped for the error lambda.
        items.firstOrNull { it.id == id }?.let { return onSuccess(it) }
        NetworkPresenter.request(handler, "GET", "conversations/$id", null, onSuccess) { onError.accept(it) }
    }
}
