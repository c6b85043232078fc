/*
 * Describes a RecyclerView component: its adapter, layout manager, item decorator, empty-state
 * component, edge and scroll options, and refresh and scroll callbacks. The adapter, empty state
 * and decorator each have a dirty flag that their setters raise. A consumer can apply the new
 * value and then call the matching mark…Clean method so that later passes skip it. A refresh
 * request travels from signalOnRefresh to the stored MNAction. The scroll signals are open hooks
 * that subclasses can override.
 */
package com.syrino.android.models.component.generic

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.EmptyComponent

open class RecyclerModel : BaseComponentModel<RecyclerModel>() {
    /**
     * Setting the adapter, empty state or decorator marks it dirty until the component applies it.
     */
    var adapter: RecyclerView.Adapter<*>? = null
        set(value) {
            field = value
            adapterDirty = true
        }
    /**
     * Only the adapter setter raises this flag, and only markAdapterClean lowers it.
     */
    var adapterDirty = false
        private set
    var emptyStateComponent: BaseComponent<*, *> = EmptyComponent(EmptyModel())
        set(value) {
            field = value
            emptyStateDirty = true
        }
    /**
     * Unlike the other two flags, this one starts dirty, so the default empty state is applied on
     * first use even though no setter has run.
     */
    var emptyStateDirty = true
        private set
    var itemDecorator: RecyclerView.ItemDecoration? = null
        set(value) {
            field = value
            itemDecoratorDirty = true
        }
    var itemDecoratorDirty = false
        private set
    var layoutManager: RecyclerView.LayoutManager? = null
    var automaticEmptyStateToggle = true
    /**
     * 0 centres the empty state, 1 aligns it to the top.
     */
    var emptyStateAlignment = 0
        private set
    var fadingEdgeStyle = 0
    var fadingEdgeLength = 0
    var overScrollMode = View.OVER_SCROLL_ALWAYS
    var enableNestedScrolling = false
    var isSwipeToRefreshEnabled = true
    var isTopEdgeEnabled = true
    var isBottomEdgeEnabled = true
    var isLeftEdgeEnabled = true
    var isRightEdgeEnabled = true
    var onStartTouch: (() -> Unit)? = null
    var onStopTouch: (() -> Unit)? = null
    private var refreshListener: MNAction? = null
    var scrollOffsetFromTop = 0
        private set

    /**
     * A ComponentAdapter counts its data only, not its header and footer rows.
     */
    val isAdapterEmpty: Boolean
        get() = adapter.let { (it as? ComponentAdapter<*>)?.isEmpty() ?: (it == null || it.itemCount == 0) }

    fun markAdapterClean() {
        adapterDirty = false
    }

    fun markEmptyStateClean() {
        emptyStateDirty = false
    }

    fun markItemDecoratorClean() {
        itemDecoratorDirty = false
    }

    /**
     * Assigning through the property runs its custom setter, so this call also raises
     * itemDecoratorDirty.
     */
    fun setItemDecorator(decorator: RecyclerView.ItemDecoration): RecyclerModel = also { itemDecorator = decorator }

    fun setEnableNestedScrolling(enable: Boolean): RecyclerModel = also { enableNestedScrolling = enable }

    fun alignEmptyStateComponentToParentTop() {
        emptyStateAlignment = 1
    }

    fun setMatchParentHeight() {
        // Writes the height inherited from BaseComponentModel.
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun notifyDataSetChanged() {
        // Does nothing while no adapter is set.
        adapter?.notifyDataSetChanged()
    }

    fun setOnRefreshListener(listener: MNAction) {
        refreshListener = listener
    }

    fun signalOnRefresh() {
        // Does nothing until setOnRefreshListener has stored a listener, and a later listener
        // replaces the earlier one.
        refreshListener?.run()
    }

    /**
     * Empty by default so that subclasses can react to scroll deltas.
     */
    open fun signalOnScroll(dx: Int, dy: Int) {}

    open fun signalOnScrollFromTop(offset: Int) {
        // An override that skips the super call leaves scrollOffsetFromTop at its old value.
        scrollOffsetFromTop = offset
    }
}
