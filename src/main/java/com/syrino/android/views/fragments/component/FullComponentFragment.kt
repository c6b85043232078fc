package com.syrino.android.views.fragments.component

import android.content.Intent

open class FullComponentFragment : BaseComponentFragment() {
    /**
     * Brings the screen up to date each time it comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        onUpdateFragmentView(activity?.intent)
    }

    open fun onUpdateFragmentView(intent: Intent?) {}

    open fun canScrollUp(): Boolean = bodyArea.canScrollVertically(-1)

    open fun canScrollDown(): Boolean = bodyArea.canScrollVertically(1)
}
