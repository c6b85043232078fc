package com.syrino.android.models.component

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.BaseComponent

/**
 * State of one component. Marking it dirty re-renders and re-populates the component that owns it.
 */
abstract class BaseComponentModel<M : BaseComponentModel<M>> {
    internal var owner: BaseComponent<*, *>? = null
    var isBusy = false
        private set
    var isEnabled = true
        private set
    var isGone = false
        private set
    /**
     * Height of the component's view in px; 0 leaves it to the layout.
     */
    var height = 0
    var clickHandler: MNAction? = null
        private set

    @Suppress("UNCHECKED_CAST")
    protected val self: M get() = this as M

    fun markDirty() = markDirty(true)

    /**
     * With render false nothing is drawn now; the change shows on the component's next render.
     */
    fun markDirty(render: Boolean) {
        if (render) owner?.renderAndPopulate()
    }

    fun markBusy(): M = self.also { isBusy = true }

    fun markIdle(): M = self.also { isBusy = false }

    fun markEnabled(enabled: Boolean): M = self.also { isEnabled = enabled }

    fun markDisabled(): M = markEnabled(false)

    fun setOnClickHandler(handler: MNAction): M = self.also { clickHandler = handler }

    fun toggleGone(gone: Boolean) {
        isGone = gone
        owner?.updateVisibility()
    }

    fun gone() = toggleGone(true)

    fun show() = toggleGone(false)
}
