/*
 * Binds a RecyclerModel to a swipe-to-refresh recycler that sits over an empty-state container.
 * onInitializeLayout wires the refresh, scroll and touch listeners. Render and populate passes
 * apply the model parts flagged dirty (adapter, empty state, item decorator) and then clear each
 * flag. An adapter data observer, moved to each new adapter, shows or hides the empty-state
 * container and sets a ComponentAdapter's footer to the opposite state. That adapter's header and
 * footer heights pad the empty-state container. The refresh indicator is reset on attach and
 * detach, and the public refresh toggles do nothing before the layout is initialized.
 */
package com.syrino.android.views.component.generic

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syrino.android.R
import com.syrino.android.databinding.ComponentRecyclerBinding
import com.syrino.android.extensions.alterPadding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.constants.VerticalAlignmentStyle
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.MNRecyclerView
import com.syrino.android.views.utils.AnimationHelper

open class RecyclerComponent(model: RecyclerModel)
    : BaseComponent<RecyclerComponent, RecyclerModel>(model)
{
    /**
     * Resolved from rootView on first access and reused afterwards.
     */
    private val binding by lazy { ComponentRecyclerBinding.bind(rootView) }

    /**
     * Every kind of adapter change recomputes the empty state. The container shows only when the
     * adapter is empty and automatic toggling is on, so with toggling off any change hides it.
     */
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = updateEmptyState()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = updateEmptyState()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyState()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = updateEmptyState()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyState()
        private fun updateEmptyState() = setEmptyStateVisible(model.isAdapterEmpty && model.automaticEmptyStateToggle)
    }

    override fun onInitializeLayout(view: View) {
        binding.swipeRefresh.setOnRefreshListener { signalRefresh() }

        val recycler = binding.recyclerView
        // Clearing first means this is the only scroll listener left, even if initialization runs
        // again.
        recycler.clearOnScrollListeners()
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                model.signalOnScroll(dx, dy)
                model.signalOnScrollFromTop(rv.computeVerticalScrollOffset())
            }
        })
        // Every path returns the recycler's own onTouchEvent result, so normal scrolling is kept
        // and the listener only adds start and stop callbacks. A MOVE that arrives without a DOWN
        // seen here still reports the start once, and UP or CANCEL ends the gesture.
        recycler.setOnTouchListener { _, event ->
            // If we have a callback to be notified about this, let's do the thing...
            if (model.onStartTouch != null || model.onStopTouch != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchInProgress = true
                        model.onStartTouch?.invoke()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!touchInProgress) {
                            touchInProgress = true
                            model.onStartTouch?.invoke()
                        }
                        return@setOnTouchListener recycler.onTouchEvent(event)
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        touchInProgress = false
                        model.onStopTouch?.invoke()
                    }
                    else -> return@setOnTouchListener recycler.onTouchEvent(event)
                }
            }
            recycler.onTouchEvent(event)
        }
        // The animator may be absent or of another type, hence the nullable cast; when it is a
        // SimpleItemAnimator, item change notifications rebind without a change animation.
        val itemAnimator: SimpleItemAnimator? = recycler.itemAnimator as? SimpleItemAnimator
        itemAnimator?.supportsChangeAnimations = false
    }

    /**
     * True between the reported start of a gesture and its UP or CANCEL.
     */
    private var touchInProgress = false

    private fun signalRefresh() = model.signalOnRefresh()

    override fun onRenderLayout() {
        val recycler = binding.recyclerView
        // The observer moves from the old adapter to the new one, so empty-state updates follow
        // only the current adapter. The flag is then cleared so later renders skip this step.
        if (model.adapterDirty) {
            recycler.adapter?.unregisterAdapterDataObserver(adapterObserver)
            recycler.adapter = model.adapter
            recycler.adapter?.registerAdapterDataObserver(adapterObserver)
            model.markAdapterClean()
        }

        // 0: no fading edges, 1: vertical only, 2: horizontal only
        when (model.fadingEdgeStyle) {
            // Style values other than 0, 1 and 2 leave the previous fading-edge settings in place.
            0 -> {
                recycler.isHorizontalFadingEdgeEnabled = false
                recycler.isVerticalFadingEdgeEnabled = false
            }
            1 -> {
                recycler.isHorizontalFadingEdgeEnabled = false
                recycler.isVerticalFadingEdgeEnabled = true
            }
            2 -> {
                recycler.isHorizontalFadingEdgeEnabled = true
                recycler.isVerticalFadingEdgeEnabled = false
            }
        }

        // Assigned on every render, not only when something is dirty.
        recycler.layoutManager = model.layoutManager

        // Replaces any previous empty-state view with a new one that is full width and
        // wrap-content height, with gravity taken from the model's alignment, and then renders and
        // populates it.
        if (model.emptyStateDirty) {
            binding.emptyStateContainer.removeAllViews()
            val container = binding.emptyStateContainer
            model.emptyStateComponent.also {
                val view = it.createView(inflater)
                view.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = VerticalAlignmentStyle.mapStyleToGravity(model.emptyStateAlignment)
                }
                container.addView(view)
                (model.adapter as? ComponentAdapter<*>)?.apply {
                    // Padding is applied again each time the header or footer finishes rendering,
                    // so it tracks their rendered heights.
                    header.setOnRenderComplete { container.applyHeaderPadding(it) }
                    footer.setOnRenderComplete { container.applyFooterPadding(it) }
                }
                model.emptyStateComponent.renderAndPopulate()
            }
            model.markEmptyStateClean()
        }
    }

    /**
     * Passes the header root view's height as the top padding; if the header has no root view, the
     * padding is left untouched.
     */
    private fun FrameLayout.applyHeaderPadding(header: ContainerComponent) {
        header.rootView?.also { rootView -> alterPadding(top = rootView.height) }
    }

    private fun FrameLayout.applyFooterPadding(footer: ContainerComponent) {
        footer.rootView?.also { rootView -> alterPadding(bottom = rootView.height) }
    }

    override fun onPopulateView() {
        val recycler = binding.recyclerView
        // All existing decorations are removed, not just the model's earlier one, and then the
        // current decorator is added if it is set.
        if (model.itemDecoratorDirty) {
            while (recycler.itemDecorationCount > 0) {
                recycler.removeItemDecorationAt(0)
            }
            model.itemDecorator?.also { recycler.addItemDecoration(it) }
            model.markItemDecoratorClean()
        }
        recycler.isBottomEdgeEnabled = model.isBottomEdgeEnabled
        recycler.isLeftEdgeEnabled = model.isLeftEdgeEnabled
        recycler.isRightEdgeEnabled = model.isRightEdgeEnabled
        recycler.isTopEdgeEnabled = model.isTopEdgeEnabled
        recycler.fadingEdgeLength = getDp(model.fadingEdgeLength)
        recycler.overScrollMode = model.overScrollMode
        recycler.isNestedScrollingEnabled = model.enableNestedScrolling

        binding.swipeRefresh.isEnabled = model.isSwipeToRefreshEnabled
        // Each populate pass ends with the model's data-set-changed call, even when nothing was
        // dirty.
        model.notifyDataSetChanged()
    }

    override fun onComponentViewAttached() {
        super.onComponentViewAttached()
        // Clears any leftover refresh indicator. Swipe follows the model while attached and is
        // disabled on detach.
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = model.isSwipeToRefreshEnabled
    }

    override fun onComponentViewDetached() {
        super.onComponentViewDetached()
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = false
    }

    override fun getLayoutResource(): Int = R.layout.component_recycler
    val recycler: MNRecyclerView get() = binding.recyclerView
    /**
     * Reports false before the layout is initialized instead of touching the binding;
     * toggleRecyclerRefreshing is likewise ignored until then.
     */
    val isRecyclerRefreshing: Boolean get() = isLayoutInitialized && binding.swipeRefresh.isRefreshing
    fun toggleRecyclerRefreshing(isRefreshing: Boolean) {
        if (isLayoutInitialized) {
            binding.swipeRefresh.isRefreshing = isRefreshing
        }
    }
    /**
     * Passing true lets parents intercept touches again, while false asks them not to.
     */
    fun toggleTouchIntercept(enable: Boolean) {
        recycler.requestDisallowInterceptTouchEvent(!enable)
    }

    /**
     * Sinks the recycler's edges right away and applies the sunk edges again once posted to the
     * recycler's message queue. Does nothing until an adapter is set and the layout is initialized.
     */
    fun applySunkEdges(animateSecond: Boolean = false, animateEnd: Boolean = false) {
        if (model.adapter != null && isLayoutInitialized) {
            AnimationHelper.sinkingEdges(recycler, animateSecond, animateEnd)
            // The posted call runs after work already queued on the recycler's thread, so the
            // edges are applied a second time.
            recycler.post { AnimationHelper.applySunkEdges(recycler, animateSecond, animateEnd) }
        }
    }

    /**
     * Pads the empty state container by the heights of the adapter's header and footer views.
     */
    fun applyEmptyStatePaddings() {
        val container = binding.emptyStateContainer
        (model.adapter as? ComponentAdapter<*>)?.apply {
            header.rootView?.also { container.alterPadding(top = it.height) }
            footer.rootView?.also { container.alterPadding(bottom = it.height) }
        }
    }

    /**
     * The ComponentAdapter's footer is toggled to the opposite of the empty state's visibility.
     */
    private fun setEmptyStateVisible(isVisible: Boolean) {
        binding.emptyStateContainer.visible(isVisible)
        (model.adapter as? ComponentAdapter<*>)?.toggleFooterVisibility(!isVisible)
    }
}
