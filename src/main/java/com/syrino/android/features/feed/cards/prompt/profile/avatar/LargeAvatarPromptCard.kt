/*
 * Avatar prompt in its large form. It supplies the incomplete state's icon and two actions, and
 * builds a new view component for the current state. The "add a photo" action asks for camera
 * permission and opens the camera screen only if permission is granted. The secondary action opens
 * the current user's profile.
 */
package com.syrino.android.features.feed.cards.prompt.profile.avatar

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getInflater
import com.syrino.android.extensions.getString
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.complete.LargeCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete.LargeIncompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.transition.LargeTransitionPromptView
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.CameraFragment
import com.syrino.android.views.fragments.profile.ProfileFragment

class LargeAvatarPromptCard(promptData: PromptData, promptSet: ProfilePromptSetCard)
    :LargeIndividualPromptCard(promptData, promptSet)
{
    companion object {
        private fun onAddPhotoClicked(component: LargeAvatarPromptCard) {
            component.requestCameraPermission()
        }
    }

    /**
     * The two actions are built in different ways: this one takes the string resource id, while
     * goToProfileAction takes the already-resolved string.
     */
    private val addPhotoAction = ActionWithTitle(R.string.add_a_photo) { onAddPhotoClicked(this) }
    private val goToProfileAction = ActionWithTitle(R.string.go_to_profile.getString()) { openProfile() }

    override fun getIncompleteIconResId(): Int = R.drawable.camera_fill_24

    override fun getIncompletePrimaryAction(): ActionWithTitle = addPhotoAction

    override fun getIncompleteSecondaryAction(): ActionWithTitle = goToProfileAction

    /**
     * A new ViewComponent is built on every call, and nothing is cached. In each branch the view
     * is created with the parent's inflater before being populated from this card. Any state value
     * other than 2 or 3 falls through to the incomplete view.
     */
    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *> {
        // 2 = transition, 3 = complete, anything else = incomplete
        return when (currentState) {
            2 -> {
                val promptComponent = ViewComponent(LargeTransitionPromptView(parent.context))
                promptComponent.createView(parent.getInflater())
                promptComponent.wrappedView.populateFromPrompt(this)
                promptComponent
            }
            3 -> {
                val promptComponent = ViewComponent(LargeCompletePromptView(parent.context))
                promptComponent.createView(parent.getInflater())
                promptComponent.wrappedView.populateFromPrompt(this)
                promptComponent
            }
            else -> {
                val promptComponent = ViewComponent(LargeIncompletePromptView(parent.context))
                promptComponent.createView(parent.getInflater())
                promptComponent.wrappedView.populateFromPrompt(this)
                promptComponent
            }
        }
    }

    private fun openProfile() {
        ProfileFragment.createForCurrentUser().show()
    }

    /**
     * Permission handling is asynchronous: the camera is opened later, from
     * onCameraPermissionResult, not here.
     */
    private fun requestCameraPermission() {
        DevicePermissionHandler.handlePermission(
            { onCameraPermissionResult(it) },
            DevicePermissionHandler.Permission.CAMERA)
    }

    /**
     * If permission is denied nothing happens, and the card stays as it was.
     */
    private fun onCameraPermissionResult(granted: Boolean) {
        if (granted) {
            CameraFragment.createForSession(true)
                    .show()
        }
    }
}
