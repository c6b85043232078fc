package com.syrino.android.views.dialogs.live

import com.syrino.android.R
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.dialogs.component.ImmersiveContainerDialog
import com.syrino.android.views.fragments.chat.LiveBroadcastFragment
import com.syrino.android.views.fragments.component.BaseComponentFragment

class LiveBroadcastDialog : ImmersiveContainerDialog() {

    /**
     * Dark, so the chat and the footer read with or without a video frame behind them.
     */
    init {
        setStyle(STYLE_NORMAL, R.style.LiveBroadcastTheme)
    }

    /**
     * Lazy, so the argument is read on first use, after createForSpace has set it. It falls back
     * to -1 when the argument is absent.
     */
    private val spaceId: Long by lazy {
        getArgumentSafe("space_id", -1L)
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    override fun onCreateInitialContainer(): BaseComponentFragment =
        LiveBroadcastFragment(spaceId, ::dismissDialog)

    companion object {
        @JvmStatic
        fun createForSpace(spaceId: Long): LiveBroadcastDialog {
            val dialog = LiveBroadcastDialog()
            // Keeps any existing arguments bundle and adds to it. The Long is boxed as
            // java.lang.Long, which is Serializable.
            HackUtil.attachFragmentArg(dialog, "space_id", spaceId)
            return dialog
        }
    }
}
