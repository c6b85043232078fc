/*
 * Shows a member's profile. The user id travels as the "user_id" argument. Setup attaches the
 * title at once, then fetches the member and puts the returned name in the title when the response
 * arrives.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.utils.DialogUtil

/**
 * A member's profile, titled with the name the server gives.
 */
class ProfileFragment : FullComponentFragment() {
    private val title = TitleComponent(TitleModel.createFor(this))

    override fun onSetupComponents() {
        title.attachToFragment(this)
        // Defaults to -1 when the argument is missing, and the request is still made with it.
        val userId = HackUtil.getArgumentSafe(this, "user_id", -1L)
        NetworkPresenter.request<PersonThinData>(this, "GET", "users/$userId", null, {
            title.model.setTitle(it.fullName)
            // The title model is marked changed after its text is set.
            title.model.markDirty()
        }, { DialogUtil.showError(it) })
    }

    companion object {
        @JvmStatic
        fun createForUser(userId: Long) = ProfileFragment().also { HackUtil.attachFragmentArg(it, "user_id", userId) }

        @JvmStatic
        fun createForCurrentUser() = createForUser(User.current().id)
    }
}
