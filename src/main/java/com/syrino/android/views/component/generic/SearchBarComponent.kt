/*
 * Drives a search field with back-arrow and clear icons from a SearchBarModel and reports the
 * typed term to the model after a 500 ms debounce. Each state update sends the current text
 * through signalNewSearchTerm and recomputes the icons. The clear icon shows only for non-blank
 * text, and the back arrow shows when the model asks for it or the field has focus. A clear
 * signals the empty term at once and sets skipNextTextChange, so the debounced callback that
 * follows does not report it a second time.
 */
package com.syrino.android.views.component.generic

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentSearchBarBinding
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.SearchBarModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class SearchBarComponent(model: SearchBarModel)
    : BaseComponent<SearchBarComponent, SearchBarModel>(model)
{
    val b by lazy { ComponentSearchBarBinding.bind(rootView) }

    /**
     * Set by a clear and consumed by the next debounced callback.
     */
    private var skipNextTextChange: Boolean = false

    override fun onInitializeLayout(view: View) {
        b.iconBackArrow.also {
            it.setOnClickListener { v -> onBackArrowClick(v) }
            it.visibility = if (model.showBackArrow) View.VISIBLE else View.GONE
        }
        b.iconClear.setOnClickListener { onClearClick(it) }
    }

    private fun onBackArrowClick(v: View) {
        clearIfFocused()
    }

    private fun onClearClick(v: View) {
        clearSearchTerm()
    }

    override fun onRenderLayout() {
        b.iconBackArrow.visibility = if (model.showBackArrow) View.VISIBLE else View.GONE
    }

    override fun onPopulateView() {
        // A non-blank preset term is restored, focused and signalled before the watcher is
        // attached, so this setText does not start the debounce.
        if (!model.searchTerm.isBlank()) {
            b.fieldInput.setText(model.searchTerm)
            b.fieldInput.forceFocus(true)
            updateSearchState()
        }

        b.fieldInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // The first text change installs ViewHelper's 500 ms debounced listener and removes
            // this watcher, so the debounce is set up only once per watcher.
            override fun afterTextChanged(s: Editable) {
                ViewHelper.setDebouncedTextChangeListener(
                        { onDebouncedTextChange() }, 500, b.fieldInput, this@SearchBarComponent)
                b.fieldInput.removeTextChangedListener(this)
            }

            private fun onDebouncedTextChange() {
                if (skipNextTextChange) {
                    skipNextTextChange = false
                    // A term typed since the clear has not been signalled yet.
                    if (b.fieldInput.text.isNotEmpty()) updateSearchState()
                } else {
                    updateSearchState()
                }
            }
        })
    }

    override fun onVisibilityGone() {
        super.onVisibilityGone()
        AppUtil.hideKeyboard(b.fieldInput)
    }

    override fun onVisibilityShown() {
        super.onVisibilityShown()
        if (model.showWithFocus) {
            b.fieldInput.forceFocus(true)
        }
    }

    /**
     * Acts only while the field has focus: it drops the focus, clears the term and then signals
     * the back-arrow click. On an unfocused field the back arrow does nothing.
     */
    fun clearIfFocused() {
        if (b.fieldInput.hasFocus()) {
            b.fieldInput.forceClearFocus(true)
            clearSearchTerm()
            model.signalBackArrowClick()
        }
    }

    /**
     * Resets the model term and signals the empty term right away instead of waiting for the
     * debounce.
     */
    private fun clearSearchTerm() {
        skipNextTextChange = true
        b.fieldInput.clear()
        model.searchTerm = ""
        updateSearchState()
    }

    private fun updateSearchState() {
        model.signalNewSearchTerm(b.fieldInput.text.toString())
        b.iconClear.visibility = if (b.fieldInput.isNotBlank()) View.VISIBLE else View.GONE
        b.iconBackArrow.visibility =
                if (model.showBackArrow || b.fieldInput.hasFocus()) View.VISIBLE else View.GONE
    }

    override fun getLayoutResource(): Int = R.layout.component_search_bar
}
