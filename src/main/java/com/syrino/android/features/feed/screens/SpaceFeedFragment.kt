/*
 * Shows one space's feed. The space comes from the "space" argument, defaulting to the current
 * network, and it sets the feed model, navigation id and space contexts. Setup stores it in space,
 * caches spaces other than the network, runs the base setup and adds the header, with the network
 * in front for a topic. Courses also fetch their state, and when it arrives a table of contents is
 * inserted into the feed header.
 */
package com.syrino.android.features.feed.screens

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.NonOwnableSpace
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.models.spaces.Spaces
import com.syrino.android.appcore.models.spaces.Topic
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.appcore.navigation.DualSpaceContext
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.query.SpaceFeedFilter
import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.data.CourseState
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.utils.DialogUtil

/**
 * The feed of the network, a topic, a circle or a course. A topic's feed has the topic as its
 * secondary space inside the network.
 */
class SpaceFeedFragment : BaseSpaceFeedFragment(), DualSpaceContext, DrawerContext {
    /**
     * Re-read from the arguments on each access.
     */
    private val shownSpace: SpaceInfo get() = HackUtil.getArgumentSafe(this, "space", SpaceInfo.createFromCurrentNetwork())

    override val primarySpaceContext: OwnableSpace<*>
        get() = if (shownSpace.isTopic()) Network.current() else mainSpaceAsOwnable ?: OwnableSpace.empty()

    override val secondarySpaceContext: NonOwnableSpace<*>
        get() = if (shownSpace.isTopic()) Topic.get(shownSpace.spaceId) else NonOwnableSpace.empty()

    /**
     * The space id as text, e.g. 42 gives "42".
     */
    override val navigationId: String get() = shownSpace.spaceId.toString()

    override fun shouldShowPresenceBar() = true

    /**
     * The feed is keyed by the space id and starts in the space's default sort.
     */
    override fun onCreateFeedModel() = FeedInstance(shownSpace.spaceId, SpaceFeedFilter(shownSpace.defaultFeedSort))

    override fun onSetupComponents() {
        // Assigned before the base setup, so any base code reading space sees this one.
        space = shownSpace
        if (!space.isNetwork()) Spaces.cacheLegacy(space)
        super.onSetupComponents()
        if (space.isTopic()) addHeader(SpaceInfo.createFromCurrentNetwork(), space) else addHeader(space)
        // Asynchronous: the table is added only on success, and failures show a dialog.
        if (space.isCourse()) CourseHelper.fetchState(this, space.spaceId, { addTableOfContents(it) }, { DialogUtil.showError(it) })
    }

    /**
     * A course's contents head its feed: in part for members, whole for others, whose taps on
     * lessons they can't open offer to join. Opened for its contents, the course shows them whole.
     */
    private fun addTableOfContents(state: CourseState) {
        val contents = TableOfContentsComposite()
        feedComponent.model.feedHeader.addChild(contents)
        // Checked in order: the full_table_of_contents argument wins even for non-members, then
        // membership gives PARTIAL, and anyone else gets PREVIEW.
        TableOfContentsDriver(state, contents).setViewingMode(when {
            HackUtil.getArgumentSafe(this, "full_table_of_contents", false) -> TableOfContentsViewingMode.FULL
            space.isMember -> TableOfContentsViewingMode.PARTIAL
            else -> TableOfContentsViewingMode.PREVIEW
        }).populateData(true)
        // The header is adapter row 0 and is redrawn after the new child is added.
        feedComponent.notifyHeaderUpdated()
    }

    companion object {
        @JvmStatic
        fun create(space: SpaceInfo) = SpaceFeedFragment().also { HackUtil.attachFragmentArg(it, "space", space) }
    }
}
