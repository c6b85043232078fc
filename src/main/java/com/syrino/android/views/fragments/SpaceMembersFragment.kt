/*
 * Sets the title from the space, then loads the space's members with a GET and adds one tappable
 * name row per member, which opens that member's profile; a failed request shows an error dialog.
 */
package com.syrino.android.views.fragments

import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.utils.DialogUtil

/**
 * The members of a space; a tap opens a member's profile.
 */
class SpaceMembersFragment : FullComponentFragment() {
    private val title = TitleComponent(TitleModel.createFor(this))
    private val members = ContainerComponent.create()

    override fun onSetupComponents() {
        // A missing argument gives an empty space.
        val space = HackUtil.getArgumentSafe(this, "space", SpaceInfo.empty())
        title.model.setTitle(space.spaceTitle)
        // Attached before the request, so the title shows while members load.
        title.attachToFragment(this)
        addBodyComponent(members)
        // Rows are appended in the order the response lists them.
        NetworkPresenter.request<List<PersonThinData>>(this, "GET", "spaces/${space.spaceId}/members", null, { list ->
            list.forEach { member ->
                members.addChild(TextComponent(TextModel().apply { text = member.fullName }
                    .setOnClickHandler { ProfileFragment.createForUser(member.id).show() }).withDefaultHorizontalMargins())
            }
        }, { DialogUtil.showError(it) })
    }

    companion object {
        @JvmStatic
        fun newInstance(space: SpaceInfo) = SpaceMembersFragment().also { HackUtil.attachFragmentArg(it, "space", space) }
    }
}
