/*
 * Wraps the main activity's fragment manager for showing screens and dialogs and for going back.
 * getCurrentFragment checks container dialogs before the fragment container, and falls back to one
 * shared detached fragment, so callers always get a non-null screen.
 */
package com.syrino.android.views.navigation

import androidx.fragment.app.DialogFragment
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.views.dialogs.component.ImmersiveContainerDialog
import com.syrino.android.views.fragments.MBFragment

/**
 * Drives the main activity's fragment container.
 */
object FragmentNavigator {
    private val detached = MBFragment()
    /**
     * Looked up on each use, so it follows whichever main activity is current.
     */
    private val manager get() = MBApplication.getMainActivity().supportFragmentManager

    /**
     * The screen of the topmost container dialog, else the fragment in the container. Before any
     * screen shows, a detached fragment.
     */
    @JvmStatic
    fun getCurrentFragment(): MBFragment {
        val fragments = MBApplication.mainActivity?.supportFragmentManager?.fragments ?: return detached
        // The last added container dialog that is still attached wins; if its content is null, the
        // search moves on to the container.
        fragments.lastOrNull { it is ImmersiveContainerDialog && it.isAdded }
            ?.let { (it as ImmersiveContainerDialog).content?.let { content -> return content } }
        // Only fragments in R.id.fragment_container count; otherwise the detached fragment is
        // returned.
        return fragments.lastOrNull { it is MBFragment && it.id == R.id.fragment_container } as? MBFragment ?: detached
    }

    @JvmStatic
    fun showFragment(fragment: MBFragment) {
        // Each screen replaces the one in the container and is pushed on the back stack, so back
        // brings the previous screen again.
        manager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
        // Runs the transaction at once, so the new fragment is current when this returns; any
        // exception thrown here is swallowed.
        runCatching { manager.executePendingTransactions() }
    }

    @JvmStatic
    fun showFragmentForResult(fragment: MBFragment) = showFragment(fragment)

    @JvmStatic
    fun showDialog(dialog: DialogFragment) = dialog.show(manager, null)

    @JvmStatic
    fun handleBackPressed() {
        // Pops the top back-stack entry; the pop is applied asynchronously.
        manager.popBackStack()
    }
}
