/*
 * Avatar prompt in its small form, which has only two views: complete when the state is 3, and
 * incomplete for anything else. Clicking the title of the incomplete view requests camera
 * permission, and the camera screen opens only if permission is granted.
 */
package com.syrino.android.features.feed.cards.prompt.profile.avatar

import android.view.ViewGroup
import com.syrino.android.extensions.getInflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.complete.SmallCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.small.incomplete.SmallIncompletePromptView
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.CameraFragment

class SmallAvatarPromptCard(prompt: PromptData, promptSet: ProfilePromptSetCard)
    : SmallIndividualPromptCard(prompt, promptSet)
{
    companion object {
        /**
         * This lives in the companion because it needs no card instance. It only opens the camera
         * screen, and does nothing if permission was denied.
         */
        private fun onCameraPermissionResult(granted: Boolean) {
            if (granted) {
                CameraFragment.createForSession(true)
                    .show()
            }
        }
    }
    /**
     * The action is built once per card, so getIncompleteTitleClickListener returns the same
     * instance each time.
     */
    private val titleClickAction = MNAction { requestCameraPermission() }

    /**
     * Unlike the large card there is no transition view. Each call builds and populates a new
     * component for the current state.
     */
    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *> {
        // 3 = complete, anything else = incomplete
        return if (currentState == 3) {
            val promptComponent = ViewComponent(SmallCompletePromptView(parent.context))
            promptComponent.createView(parent.getInflater())
            promptComponent.wrappedView.populateFromPrompt(this)
            promptComponent
        } else {
            val promptComponent = ViewComponent(SmallIncompletePromptView(parent.context))
            promptComponent.createView(parent.getInflater())
            promptComponent.wrappedView.populateFromPrompt(this)
            promptComponent
        }
    }

    override fun getIncompleteTitleClickListener(): MNAction = titleClickAction

    private fun requestCameraPermission() {
        DevicePermissionHandler.handlePermission(
            { onCameraPermissionResult(it) },
            DevicePermissionHandler.Permission.CAMERA)
    }
}
