/*
 * Turns a model into an Android view and keeps the two in step. createView builds the root view
 * once, hooks attach events and calls onInitializeLayout. On every render, renderAndPopulate
 * applies visibility, enabled state, height, click handler, margins and paddings from the model
 * and the builder calls. It then calls onRenderLayout, onPopulateView and onRenderChildren, in
 * that order. The with… builders return the concrete subclass through self, so calls chain, and
 * rendering does nothing until createView has run.
 */
package com.syrino.android.views.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.models.component.BaseComponentModel

/**
 * A piece of screen drawn from its model. createView inflates the layout (or a vertical container
 * when there is none) and initializes it; renderAndPopulate renders the layout and populates it.
 */
abstract class BaseComponent<C : BaseComponent<C, M>, M : BaseComponentModel<M>>(model: M) {
    open val model: M = model
    lateinit var rootView: View
        private set
    lateinit var inflater: LayoutInflater
        private set
    var isLayoutInitialized = false
        private set
    var style = 0
    /**
     * Indexed 0 left, 1 top, 2 right, 3 bottom, the order setMargins and setPadding take. Null
     * keeps what the view already has, and both arrays hold pixels.
     */
    private val margins = arrayOfNulls<Int>(4)
    private val paddings = arrayOfNulls<Int>(4)
    private var onRenderComplete: ((C) -> Unit)? = null
    /**
     * Starts false, so a component whose first render is visible fires no onVisibilityShown, while
     * one first rendered gone fires onVisibilityGone.
     */
    private var shownAsGone = false

    /**
     * Runs in the base constructor, before any subclass field is initialized.
     */
    init {
        model.owner = this
    }

    @Suppress("UNCHECKED_CAST")
    private val self: C get() = this as C

    open fun onInitializeLayout(view: View) {}
    open fun onRenderLayout() {}
    open fun onPopulateView() {}
    open fun getLayoutResource(): Int = 0

    protected open fun onRenderChildren() {}
    open fun onComponentViewAttached() {}
    open fun onComponentViewDetached() {}
    open fun onVisibilityGone() {}
    open fun onVisibilityShown() {}

    fun createView(inflater: LayoutInflater): View = createView(inflater, null)

    fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        this.inflater = inflater
        val view = onCreateRootView(inflater, parent)
        rootView = view
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = onComponentViewAttached()
            override fun onViewDetachedFromWindow(v: View) = onComponentViewDetached()
        })
        // inflater and rootView are already set, so the hook can use both; isLayoutInitialized
        // turns true only after it returns.
        onInitializeLayout(view)
        isLayoutInitialized = true
        return view
    }

    /**
     * The layout resource inflated, or a vertical container when there is none.
     */
    protected open fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?): View =
        if (getLayoutResource() != 0) {
            // attachToRoot is false, so parent only supplies layout params and attachTo adds the
            // view itself.
            inflater.inflate(getLayoutResource(), parent, false)
        } else {
            LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        }

    /**
     * Adds the view to the parent, inflating it first if there is none, and renders it.
     */
    fun attachTo(parent: ViewGroup, params: ViewGroup.LayoutParams? = null) {
        if (!isLayoutInitialized) createView(LayoutInflater.from(parent.context), parent)
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        if (params == null) parent.addView(rootView) else parent.addView(rootView, params)
        renderAndPopulate()
    }

    /**
     * Does nothing before createView. The render-complete callback runs once the view is laid out.
     */
    fun renderAndPopulate() {
        if (!isLayoutInitialized) return
        applyLayout()
        onRenderLayout()
        onPopulateView()
        onRenderChildren()
        // post defers the callback to a later pass of the main thread's loop; only the latest
        // callback set here is used.
        onRenderComplete?.let { callback -> rootView.post { callback(self) } }
    }

    /**
     * Hears each render once the view is laid out, starting with the one already done, if any.
     */
    fun setOnRenderComplete(callback: (C) -> Unit): C = self.also {
        onRenderComplete = callback
        if (isLayoutInitialized) rootView.post { callback(self) }
    }

    open fun setStyle(style: Int): C = self.also { this.style = style }

    fun setStyle(style: Int, render: Boolean): C = setStyle(style).also { if (render) renderAndPopulate() }

    open fun requestFocus() {
        if (isLayoutInitialized) rootView.requestFocus()
    }

    internal fun updateVisibility() {
        if (!isLayoutInitialized) return
        val gone = model.isGone
        rootView.visibility = if (gone) View.GONE else View.VISIBLE
        // The hooks fire only when the gone state changes, not on every render.
        if (gone != shownAsGone) {
            shownAsGone = gone
            if (gone) onVisibilityGone() else onVisibilityShown()
        }
    }

    private fun applyLayout() {
        updateVisibility()
        rootView.isEnabled = model.isEnabled
        // A height of 0 leaves the layout params as they are.
        if (model.height != 0) rootView.setLayoutParamsHeight(model.height)
        // A null handler leaves any listener set by an earlier render in place.
        model.clickHandler?.let { handler -> rootView.setOnClickListener { handler.run() } }
        (rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Applies only when the view already has margin layout params, which attachTo gives it
            // by adding the view before it renders.
            setMargins(margins[0] ?: leftMargin, margins[1] ?: topMargin, margins[2] ?: rightMargin, margins[3] ?: bottomMargin)
        }
        rootView.setPadding(paddings[0] ?: rootView.paddingLeft, paddings[1] ?: rootView.paddingTop,
            paddings[2] ?: rootView.paddingRight, paddings[3] ?: rootView.paddingBottom)
    }

    /**
     * Margins are stored when called and take effect on the next render.
     */
    private fun margin(px: Int, vararg sides: Int): C = self.also { sides.forEach { margins[it] = px } }

    private fun padding(@DimenRes id: Int, vararg sides: Int): C = self.also { sides.forEach { paddings[it] = getDp(id) } }

    fun withTopMargin(px: Int): C = margin(px, 1)
    fun withBottomMargin(px: Int): C = margin(px, 3)
    fun withHorizontalMargins(px: Int): C = margin(px, 0, 2)
    fun withTopMarginRes(@DimenRes id: Int): C = margin(getDp(id), 1)
    fun withLeftMarginRes(@DimenRes id: Int): C = margin(getDp(id), 0)
    fun withMarginsRes(@DimenRes id: Int): C = margin(getDp(id), 0, 1, 2, 3)
    fun withDefaultHorizontalMargins(): C = withHorizontalMargins(getDp(R.dimen.pixel_16dp))

    /**
     * Dimen ids for the top, right, bottom and left margins; null leaves that side as it is.
     */
    fun withMarginsRes(@DimenRes top: Int?, @DimenRes right: Int?, @DimenRes bottom: Int?, @DimenRes left: Int?): C {
        // Reordered into left, top, right, bottom to match the array index, so (a, null, b, null)
        // sets top from a and bottom from b and keeps left and right.
        listOf(left, top, right, bottom).forEachIndexed { side, id -> id?.let { margin(getDp(it), side) } }
        return self
    }

    fun withTopPaddingRes(@DimenRes id: Int): C = padding(id, 1)
    fun withBottomPaddingRes(@DimenRes id: Int): C = padding(id, 3)
    fun withLeftPaddingRes(@DimenRes id: Int): C = padding(id, 0)
    fun withRightPaddingRes(@DimenRes id: Int): C = padding(id, 2)
    fun withHorizontalPaddingRes(@DimenRes id: Int): C = padding(id, 0, 2)
    fun withDefaultHorizontalPadding(): C = withHorizontalPaddingRes(R.dimen.pixel_16dp)
}
