/*
 * Renders the filter's sort and comma-joined filters as query parameters.
 */
package com.syrino.android.features.feed.query

class SpaceFeedQuery(var filter: SpaceFeedFilter) {
    val parameters: String get() = "sort=${filter.sort}&filter=${filter.filters.joinToString(",")}"
}
