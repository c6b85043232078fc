/*
 * Shows a course's table of contents inside a large container dialog. createForCourse stores the
 * course state on the popup. When the dialog asks for its initial container, the popup passes that
 * state to a ContentsFragment. The fragment builds a scroll view, attaches the composite to it and
 * lets a driver in full viewing mode fill it.
 */
package com.syrino.android.views.fragments.about.plans

import android.widget.ScrollView
import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.data.CourseState
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.dialogs.component.LargeContainerDialog
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * A course's whole table of contents in full mode.
 */
class FullTableOfContentsPopup : LargeContainerDialog() {
    private lateinit var state: CourseState

    /**
     * The state is read here, so this throws if the popup was built without createForCourse,
     * because the lateinit field is still unset.
     */
    override fun onCreateInitialContainer(): BaseComponentFragment = ContentsFragment().also { it.state = state }

    fun show() = FragmentNavigator.showDialog(this)

    class ContentsFragment : BaseComponentFragment() {
        // Must be set before the fragment's view is created, since onSetupComponents reads it.
        internal lateinit var state: CourseState

        override fun onSetupComponents() {
            val scroll = ScrollView(requireContext())
            addBodyComponent(ViewComponent(scroll))
            val contents = TableOfContentsComposite()
            contents.attachTo(scroll)
            // The viewing mode is set on the driver before populateData fills the composite.
            TableOfContentsDriver(state, contents).setViewingMode(TableOfContentsViewingMode.FULL).populateData(true)
        }
    }

    companion object {
        @JvmStatic
        fun createForCourse(state: CourseState) = FullTableOfContentsPopup().also { it.state = state }
    }
}
