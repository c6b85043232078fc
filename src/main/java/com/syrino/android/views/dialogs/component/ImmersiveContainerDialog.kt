/*
 * Creates a plain frame as its view, places the subclass's initial screen in it as a child
 * fragment, and sizes the window when the dialog starts. Subclasses supply the screen and may
 * override the height.
 */
package com.syrino.android.views.dialogs.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.fragments.component.BaseComponentFragment

/**
 * A full-screen dialog hosting one component screen, which counts as the screen on top while the
 * dialog shows.
 */
abstract class ImmersiveContainerDialog : DialogFragment() {
    /**
     * Set in onViewCreated; null before then.
     */
    var content: BaseComponentFragment? = null
        private set

    abstract fun onCreateInitialContainer(): BaseComponentFragment

    /**
     * A generated id gives the child transaction a container to target.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val screen = onCreateInitialContainer().also { content = it }
        // commitNow attaches the screen before onViewCreated returns, so content is live right
        // away.
        childFragmentManager.beginTransaction().replace(view.id, screen).commitNow()
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; the width always fills the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight())
    }

    protected open fun windowHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    fun <T> getArgumentSafe(key: String, default: T): T = HackUtil.getArgumentSafe(this, key, default)
}
