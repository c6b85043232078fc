/*
 * Positions are offset by one: 0 is the header, the last is the footer, and item i sits at
 * position i + 1. View types are binder indexes, with -1 and -2 reserved for the two containers.
 * Binding the footer schedules source.fetchNext, whose success refreshes the whole list and
 * reports the page number to the page callback.
 */
package com.syrino.android.views.adapters.component

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.extensions.visible
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.holders.ComponentViewHolder

/**
 * Rows of a paged data source between a header and a footer container. Each item is drawn by the
 * first registered binder that accepts it. Showing the footer fetches the next page.
 */
class ComponentAdapter<T> private constructor(
    private val handler: SubscriptionHandler,
    private val source: PagedDataSource<T>,
    context: Context
) : RecyclerView.Adapter<ComponentViewHolder<BaseComponent<*, *>>>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Header and footer each have a single view, built once and reused for every holder of their
     * type.
     */
    val header = ContainerComponent.create().also { it.createView(inflater) }
    val footer = ContainerComponent.create().also { it.createView(inflater) }
    private val binders = mutableListOf<ComponentBinder<T>>()
    private var onPageFetched: ((Int) -> Unit)? = null
    private var onError: ((CommandError) -> Unit)? = null

    fun registerComponentBinder(binder: ComponentBinder<T>) {
        binders += binder
    }

    fun setPostFetchEventHandlers(onPageFetched: (Int) -> Unit, onError: (CommandError) -> Unit) {
        this.onPageFetched = onPageFetched
        this.onError = onError
    }

    fun toggleFooterVisibility(visible: Boolean) = footer.rootView.visible(visible)

    fun isEmpty(): Boolean = source.items.isEmpty()

    /**
     * The +2 adds header and footer, so an empty source still shows both and the footer triggers
     * the first fetch.
     */
    override fun getItemCount(): Int = source.items.size + 2

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> HEADER
        itemCount - 1 -> FOOTER
        else -> binders.indexOfFirst { it.canBind(source.items[position - 1]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder<BaseComponent<*, *>> {
        val component = when (viewType) {
            HEADER -> header
            FOOTER -> footer
            else -> binders[viewType].createComponent().also { it.createView(LayoutInflater.from(parent.context), parent) }
        }
        (component.rootView.parent as? ViewGroup)?.removeView(component.rootView)
        return ComponentViewHolder(component)
    }

    override fun onBindViewHolder(holder: ComponentViewHolder<BaseComponent<*, *>>, position: Int) {
        when (position) {
            0 -> Unit
            // Posted so that the fetch, and the notifyDataSetChanged in its callback, run after
            // the current layout pass rather than during binding; every rebind of the footer
            // starts another fetch.
            itemCount - 1 -> footer.rootView.post {
                source.fetchNext(handler, { page ->
                    notifyDataSetChanged()
                    onPageFetched?.invoke(page)
                }, { onError?.invoke(it) })
            }
            else -> {
                // holder.itemViewType is the binder index chosen in getItemViewType, and the item
                // index is position - 1.
                binders[holder.itemViewType].bind(holder.component, source.items[position - 1])
                holder.component.renderAndPopulate()
            }
        }
    }

    companion object {
        /**
         * Negative so they never clash with binder indexes, which start at 0.
         */
        private const val HEADER = -1
        private const val FOOTER = -2

        @JvmStatic
        fun <T> create(handler: SubscriptionHandler, source: PagedDataSource<T>, context: Context) =
            ComponentAdapter(handler, source, context)
    }
}
