package com.syrino.android.features.feed.query

/**
 * Kinds of post to show (none means all) and the sort, against the space's default sort.
 */
data class SpaceFeedFilter(val defaultSort: String, var sort: String = defaultSort, var filters: List<String> = listOf()) {
    val isDefault: Boolean get() = filters.isEmpty() && sort == defaultSort

    fun clearFilters() {
        filters = listOf()
    }

    fun getFilterAndSortCount(): Int = filters.size + if (sort == defaultSort) 0 else 1
}
