package com.syrino.android.views.adapters.component

import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * Items fetched page by page. clear() starts again from the first page and drops any answer to a
 * request made before it.
 */
abstract class PagedDataSource<T> {
    val items = mutableListOf<T>()
    var page = 0
        private set
    var hasMore = true
        private set
    private var isFetching = false
    private var generation = 0

    protected abstract fun fetchPage(handler: SubscriptionHandler, page: Int,
                                     onSuccess: (List<T>) -> Unit, onError: (CommandError) -> Unit)

    /**
     * An empty page ends the paging.
     */
    fun fetchNext(handler: SubscriptionHandler, onPageFetched: (Int) -> Unit, onError: (CommandError) -> Unit) {
        if (isFetching || !hasMore) return
        isFetching = true
        val request = generation
        fetchPage(handler, page + 1, { list ->
            if (request == generation) {
                isFetching = false
                items += list
                page++
                hasMore = list.isNotEmpty()
                onPageFetched(page)
            }
        }, { error ->
            if (request == generation) {
                isFetching = false
                onError(error)
            }
        })
    }

    open fun clear() {
        items.clear()
        page = 0
        hasMore = true
        isFetching = false
        generation++
    }
}
