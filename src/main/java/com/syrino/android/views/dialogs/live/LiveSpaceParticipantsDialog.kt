package com.syrino.android.views.dialogs.live

import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.dialogs.component.LargeContainerDialog
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.fragments.live.LiveSpaceParticipantsFragment

/**
 * Used to display a list of the participants in a live space
 */
class LiveSpaceParticipantsDialog : LargeContainerDialog() {
    /**
     * Read lazily on first use. It falls back to LiveSpace.empty() when no space argument was
     * stored.
     */
    private val space: LiveSpace by lazy {
        getArgumentSafe("space", LiveSpace.empty())
    }

    private fun dismissDialog() {
        this.dialog?.dismiss()
    }

    override fun onCreateInitialContainer(): BaseComponentFragment =
        LiveSpaceParticipantsFragment(space, ::dismissDialog)

    companion object {
        /**
         * Generates an instance of [LiveSpaceParticipantsDialog] with a given [space].
         */
        @JvmStatic
        fun createForSpace(space: Space<*>): LiveSpaceParticipantsDialog {
            val dialog = LiveSpaceParticipantsDialog()
            // The argument is cast to Serializable, which throws ClassCastException at creation
            // time unless the given space is Serializable.
            HackUtil.attachFragmentArg(dialog, "space", space)
            return dialog
        }
    }
}
