package com.syrino.android.views.dialogs.live

import android.os.Bundle
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.views.dialogs.component.LargeContainerDialog
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.fragments.live.LiveSpaceParticipantsFragment
import java.io.Serializable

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
            val arguments = dialog.arguments ?: Bundle()
            // The cast throws ClassCastException at creation time unless the given space is
            // Serializable.
            arguments.putSerializable("space", space as Serializable)
            dialog.arguments = arguments
            return dialog
        }
    }
}
