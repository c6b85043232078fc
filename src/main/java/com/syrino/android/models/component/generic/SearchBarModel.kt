/*
 * Holds a search bar's display options and current term, and passes two user events on to
 * listeners. signalBackArrowClick and signalNewSearchTerm each invoke their stored listener with
 * this model. Each does nothing if no listener was set. Setting a listener replaces the earlier
 * one.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

class SearchBarModel : BaseComponentModel<SearchBarModel>() {
    var showBackArrow = false
        private set
    var showWithFocus = false
        private set
    /**
     * Writing searchTerm directly does not notify the listener; only signalNewSearchTerm does.
     */
    var searchTerm = ""
    var hideOnClear = false
        private set
    private var backArrowClickListener: ((SearchBarModel) -> Unit)? = null
    private var newSearchTermListener: ((SearchBarModel) -> Unit)? = null

    fun setShowBackArrow(show: Boolean) {
        showBackArrow = show
    }

    fun setShowWithFocus(focus: Boolean) {
        showWithFocus = focus
    }

    fun setHideOnClear(hide: Boolean) {
        hideOnClear = hide
    }

    fun setOnBackArrowClickListener(listener: (SearchBarModel) -> Unit) {
        backArrowClickListener = listener
    }

    fun setOnNewSearchTermListener(listener: (SearchBarModel) -> Unit) {
        newSearchTermListener = listener
    }

    fun signalBackArrowClick() {
        backArrowClickListener?.invoke(this)
    }

    /**
     * The term is stored before the listener runs, so the listener reads it from the model.
     */
    fun signalNewSearchTerm(term: String) {
        searchTerm = term
        newSearchTermListener?.invoke(this)
    }
}
