/*
 * Lists the participants of a live space under a title whose only control is a close icon. The
 * space and the dismiss action come in through the constructor. Participants are fetched once
 * during setup, and each one's name becomes a text row. Closing is left entirely to the caller's
 * action.
 */
package com.syrino.android.views.fragments.live

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.utils.DialogUtil

/**
 * The participants of a live space, with a close button.
 */
class LiveSpaceParticipantsFragment(private val space: LiveSpace, private val onDismiss: MNAction) : BaseComponentFragment() {
    private val participants = ContainerComponent.create()

    override fun onSetupComponents() {
        TitleComponent(TitleModel.createFor(this).apply {
            setTitle(R.string.participants)
            // The left item is removed, so the close icon is the only title control.
            removePrimaryLeftItem()
            setPrimaryRightIcon(R.drawable.close_24) { onDismiss.run() }
        }).attachToFragment(this)
        addBodyComponent(participants)
        // Rows are added only when the response arrives; an empty list leaves the body empty, and
        // a failure shows an error dialog.
        NetworkPresenter.request<List<PersonThinData>>(this, "GET", "live/${space.id}/participants", null, { list ->
            list.forEach { participants.addChild(TextComponent(TextModel().apply { text = it.fullName }).withDefaultHorizontalMargins()) }
        }, { DialogUtil.showError(it) })
    }
}
