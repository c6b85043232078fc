/*
 * Collects the recycler component's views from an inflated root by id: its swipe-to-refresh
 * layout, the recycler view and the empty-state frame. The private constructor leaves bind as the
 * only entry.
 */
package com.syrino.android.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.android.R
import com.syrino.android.views.ui.MNRecyclerView

/**
 * The views of component_recycler.
 */
class ComponentRecyclerBinding private constructor(
    val root: View,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: MNRecyclerView,
    val emptyStateContainer: FrameLayout
) {
    companion object {
        @JvmStatic
        fun bind(root: View) = ComponentRecyclerBinding(root, root.findViewById(R.id.swipe_refresh),
            root.findViewById(R.id.recycler_view), root.findViewById(R.id.empty_state_container))
    }
}
