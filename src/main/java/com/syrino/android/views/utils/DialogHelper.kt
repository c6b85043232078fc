/*
 * Builds space-related dialogs on the main activity. Errors go through DialogUtil, a join prompt
 * shows a toast and refreshes the drawer on success, and a list of post kinds opens the matching
 * web create screen.
 */
package com.syrino.android.views.utils

import android.app.AlertDialog
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.navigation.FragmentNavigator

object DialogHelper {
    @JvmStatic
    fun showErrorDialog(error: CommandError) = DialogUtil.showError(error)

    /**
     * Offers to join the course; joining refreshes the drawer.
     */
    @JvmStatic
    fun showCourseJoinPopup(space: SpaceInfo) {
        // Every builder here uses the activity MBApplication returns at call time, so a main
        // activity must exist when these run.
        AlertDialog.Builder(MBApplication.getMainActivity())
            .setMessage(getStringTemplate(R.string.course_join_template, space.spaceTitle))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.join) { _, _ ->
                space.joinSpace(FragmentNavigator.getCurrentFragment(), {
                    ToastUtil.showDefault(R.string.joined)
                    MBApplication.getMainActivity().refreshDrawer()
                }, { showErrorDialog(it) })
            }
            .show()
    }

    /**
     * Lists the kinds of post the space allows that the app cannot compose itself; each opens the
     * web screen that creates it.
     */
    @JvmStatic
    fun showNonNativeCreateMenuDialog(space: SpaceInfo, topicTag: Tag? = null) {
        // All permissions except "tip" become items; the click handler reads the same array, so
        // which indexes the kind that was tapped.
        val kinds = space.permissions.filter { it != "tip" }.toTypedArray()
        AlertDialog.Builder(MBApplication.getMainActivity())
            .setItems(kinds) { _, which ->
                val topic = topicTag?.takeIf { it.spaceId > 0 }?.let { "?topic=${it.spaceId}" } ?: ""
                WebUiNavigator.inSpace(space)
                    .custom(kinds[which], NetworkPresenter.url("spaces/${space.spaceId}/create/${kinds[which]}$topic"))
                    .show({}, {})
            }
            .show()
    }

    @JvmStatic
    fun showHostOnlyTopicNewPostDeniedDialog(space: SpaceInfo) =
        DialogUtil.showInfo(getStringTemplate(R.string.host_only_topic_denied_template, space.spaceTitle)) {}
}
