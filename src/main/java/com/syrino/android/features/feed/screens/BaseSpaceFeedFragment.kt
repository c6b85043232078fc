/*
 * Builds the shared screen for feeds scoped to one space: a title bar, a header that can collapse,
 * an optional action bar and member presence bar, an end-of-feed footer, and a floating badge for
 * new activity. Subclasses shape it through the open flag methods and hooks, and most steps read
 * the mutable space field when they run. Scrolling in the feed component drives the title
 * visibility and shadow. Fetches and dynamic adds or removes mark the action bar dirty. The badge
 * follows the stale state of the owning space and is hidden after a default-feed refresh or a
 * badge tap.
 */
package com.syrino.android.features.feed.screens

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.hasSpaceId
import com.syrino.android.extensions.iff
import com.syrino.android.features.feed.headers.FeedActionBarComponent
import com.syrino.android.features.feed.headers.SpaceHeaderComponent
import com.syrino.android.features.feed.query.SpaceFeedFilter
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.people.MemberPresence
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.global.CoachmarksModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.generic.AvatarBarComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.SearchAllFragment
import com.syrino.android.views.fragments.SpaceMembersFragment
import com.syrino.android.views.fragments.content.FeedQueryFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.ViewHelper

abstract class BaseSpaceFeedFragment : BaseFeedFragment()
{
    /**
     * Starts as the current network until a subclass replaces it; the theme, title, type checks
     * and default presence source all read it at call time.
     */
    protected var space: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
    protected val headerComponent: ContainerComponent = ContainerComponent.create()
    /**
     * Stays null until addHeader builds an action bar, so every use goes through a safe call.
     */
    protected var actionBarComponent: FeedActionBarComponent? = null

    protected open fun isCoachMarkApplicable() = true
    protected open fun shouldHaveCollapsibleHeader() = true
    protected open fun shouldHaveActionBar() = true
    protected open fun shouldShowPresenceBar() = false
    /**
     * Only called from addHeader when shouldShowPresenceBar is true.
     */
    protected open fun onCreateMemberPresence(): MemberPresence = MemberPresence.createForSpace(space.spaceId)

    protected open fun onSeeMoreClicked()
    {
        SpaceMembersFragment.newInstance(space).show()
    }

    /**
     * Looked up again on each read by the space id, so a replaced space field takes effect at
     * once.
     */
    protected open val mainSpace: Space<*>
        get() = Space.get(space.spaceId)

    protected open fun launchFeedFilterEditor(spaceFeedFilter: SpaceFeedFilter)
    {
        FeedQueryFragment
            .newInstance(space, null, feedModel, spaceFeedFilter)
            .show()
    }

    /**
     * Only the first page marks the action bar dirty; later pages leave it as it is.
     */
    override fun onAfterFetch(firstPage: Boolean, count: Int)
    {
        if (firstPage)
        {
            actionBarComponent?.model?.markDirty()
        }
    }

    override fun onAfterDynamicAdd()
    {
        actionBarComponent?.model?.markDirty()
    }

    override fun onAfterDynamicRemove()
    {
        actionBarComponent?.model?.markDirty()
    }

    override fun refreshBranding(onComplete: MNAction)
    {
        // Success and failure both run onComplete, so the caller always gets its callback, but
        // only a successful fetch repaints the title, header and feed with the fetched theme.
        this.space.refetch(
            { fetchedSpace ->
                this.titleComponent.model.setThemeContext(fetchedSpace).markDirty()
                this.headerComponent.model.setColorFromThemeHeader(fetchedSpace.theme).markDirty()
                this.feedComponent.model.markDirty()
                onComplete.run()
            },
            { onComplete.run() })
    }

    override fun onRefreshTitleComponent()
    {
        titleComponent.model.apply {
            setupFeedActivityListeners(mainSpace.id, this@BaseSpaceFeedFragment)
            setColorStyle(100)
            setThemeContext(space.theme)
            setTitle(space.spaceTitle, { handleTitleTextClick() })
            setPrimaryLeftAsDrawer()
            if (isCoachMarkApplicable()) toggleLeftItemCoachmark(
                "ID:Primary_Left_Action",
                CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse")
            )
            setPrimaryRightIcon(R.drawable.search_24, { handleTitleIconClick() })
            setSecondaryRightIcon(R.drawable.filter_24, { openFeedFilterFromIcon() })
            // The title text is gone only while the header collapses and the feed is at the top.
            // Once the feed scrolls, or if the header never collapses, the title shows.
            toggleCenterItemGone("ID:Title", shouldHaveCollapsibleHeader() && !feedComponent.model.hasScrolledFromTop)
        }

        updateFilterIndicator()
    }

    override fun onSetupFeedComponent()
    {
        super.onSetupFeedComponent()

        // Keeps the title and shadow in step with scrolling. Without a collapsible header, the
        // title is never hidden and the shadow is always off.
        feedComponent.model.setOnScrolledFromTopListener { _, hasScrolledFromTop ->
            titleComponent.model.toggleCenterItemGone("ID:Title", shouldHaveCollapsibleHeader() && !hasScrolledFromTop)
            toggleShadow(if (shouldHaveCollapsibleHeader()) hasScrolledFromTop else false)
        }
    }

    override fun onUpdateFragmentView(intent: Intent?)
    {
        super.onUpdateFragmentView(intent)
        paintStatusBarIfNeeded()
        updateFilterIndicator()
    }

    override fun onResume()
    {
        super.onResume()
        updateNewActivityBadge()
    }

    override val statusBarColor: Int?
        get() = space.theme.headerColor

    override fun onSetupComponents()
    {
        super.onSetupComponents()

        addFeedEndFooter()

        setFloatingBadgeTitle(getResourceString(R.string.new_activity))
        setFloatingBadgeIcon(R.drawable.refresh_24)
        // Tapping the badge returns to the default feed. It clears the filters, resets the sort to
        // the space default, commits pending cards and renders again before scrolling up. It is
        // dismissed first, so the dismissal is still tracked while the badge is enabled.
        setFloatingBadgeClickListener { view ->
            dismissNewActivityBadge()
            feedModel.query.filter.apply {
                clearFilters()
                sort = this@BaseSpaceFeedFragment.space.getDefaultFeedSortEntry()
            }
            this.refreshHostTitle()
            this.feedModel.commitPendingCards()
            this.feedComponent.renderAndPopulate()
            scrollToTop()
        }

        // Only feed-update broadcasts that carry this space's id re-check the badge; updates for
        // other spaces are ignored.
        addBroadcastObserver("event:data:feed_update")
        { bundle ->
            if (bundle.hasSpaceId(this.space.spaceId))
            {
                this.updateNewActivityBadge()
            }
        }
    }

    override fun onRefreshComplete()
    {
        super.onRefreshComplete()
        // Only a refresh of the default space feed clears the badge and records the latest feed as
        // displayed. A filtered or re-sorted query leaves the badge as it is.
        if (feedModel.isQueryDefaultSpaceFeed(mainSpace))
        {
            dismissNewActivityBadge()
            mainSpaceAsOwnable?.trackDisplayedLatestFeed(feedModel)
        }
    }

    override fun scrollToTop()
    {
        feedComponent.scrollToTop()
    }

    /**
     * Each call rebuilds the header, clearing both feedHeader and headerComponent first so
     * repeated calls don't stack children. The space parameter shadows the field: the header,
     * action bar and colour follow the argument, while the default presence source and see-more
     * use the field.
     */
    protected fun addHeader(space: SpaceInfo,
                            secondarySpace: SpaceInfo = SpaceInfo.empty())
    {
        val feedHeader = feedComponent.model.feedHeader
        feedHeader.clearChildren()

        headerComponent.apply {
            clearChildren()

            if (shouldHaveCollapsibleHeader())
            {
                val spaceHeaderComponent = SpaceHeaderComponent.forSpace(space)

                // A branded banner gets 16dp side and bottom padding; otherwise the default side
                // padding applies with 30dp at the bottom.
                if (space.isBrandBannerOnColorEnabled)
                {
                    spaceHeaderComponent.withHorizontalPaddingRes(R.dimen.pixel_16dp)
                    spaceHeaderComponent.withBottomPaddingRes(R.dimen.pixel_16dp)
                }
                else
                {
                    spaceHeaderComponent.withDefaultHorizontalPadding()
                    spaceHeaderComponent.withBottomPaddingRes(R.dimen.pixel_30dp)
                }

                addChild(spaceHeaderComponent)
            }

            if (shouldHaveActionBar())
            {
                val actionBarComp = FeedActionBarComponent.forSpace(space, secondarySpace)
                actionBarComp.model.apply {
                    feed = this@BaseSpaceFeedFragment.feedComponent.model.feedModel
                    feedHost = this@BaseSpaceFeedFragment
                    feedInstance = this@BaseSpaceFeedFragment.feedModel
                    // The shadow height depends on whether the header can collapse; with a fixed
                    // header it is 0.
                    setShadowHeight(iff(shouldHaveCollapsibleHeader(), ViewHelper.HIGH_ELEVATION, 0))
                }

                // Rendering can change the header's size, so the feed is told to account for the
                // updated header.
                actionBarComp.setOnRenderComplete {
                    this@BaseSpaceFeedFragment.feedComponent.notifyHeaderUpdated()
                }

                addChild(actionBarComp)
                actionBarComponent = actionBarComp
            }

            style = 1
            model.setColorFromThemeHeader(space.theme)

            feedHeader.addChild(this)
        }

        if (shouldShowPresenceBar())
        {
            val presenceModel = AvatarBarModel()
            presenceModel.setShowSeeMore(true)

            val presence = onCreateMemberPresence()
            presence.setDataChangedHandler {
                presenceModel.markDirty()
            }

            presence.registerPresenceMonitoring()
            // On success, the bar is marked dirty and then idle. On failure, it is only marked
            // idle, so no new data is drawn.
            presence.fetchNext(this, {
                presenceModel.markDirty()
                presenceModel.markIdle()
            }, { _ -> presenceModel.markIdle() })
            presenceModel.setDataSource(presence)
            // Only AvatarMember avatars with a non-null person open a profile; other taps do
            // nothing.
            presenceModel.setOnAvatarClickListener { _, avatar ->
                if (avatar is AvatarMember)
                {
                    val person = avatar.person
                    if (person != null)
                    {
                        ProfileFragment.createForUser(person.id).show()
                    }
                }
            }
            presenceModel.setOnSeeMoreClickListener { onSeeMoreClicked() }
            val presenceComponent = AvatarBarComponent(presenceModel)
            presenceComponent.withTopMarginRes(R.dimen.pixel_15dp)

            presenceComponent.setOnRenderComplete {
                this@BaseSpaceFeedFragment.feedComponent.notifyHeaderUpdated()
            }

            feedHeader.addChild(presenceComponent)
        }

        // Rendered once, after every child is attached.
        feedHeader.renderAndPopulate()
    }

    protected fun addFeedEndFooter()
    {
        val feedFooter = feedComponent.model.feedFooter
        // Cleared first, so calling this again still leaves a single end-of-feed text.
        feedFooter.clearChildren()

        val endReachedText = TextComponent.create(
            R.string.all_caught_up,
            3162128
        )
        // Two slots take the 20dp and 50dp resources; the null slots pass no dimension.
        endReachedText.withMarginsRes(
            R.dimen.pixel_20dp,
            null,
            R.dimen.pixel_50dp,
            null
        )

        feedFooter.addChild(endReachedText)
    }

    private fun updateFilterIndicator()
    {
        // feedModel may not be set up yet, for example on an early view update, so nothing is read
        // before it is.
        if (isFeedModelInitialized())
        {
            feedModel.query.filter.let {
                titleComponent.model.setRightIconIndicator("ID:Secondary_Right_Action", it.getFilterAndSortCount())

                if (!it.isDefault)
                {
                    // Any non-default filter makes the filter icon wobble 500 ms later, and this
                    // repeats on every call.
                    runWithDelay({
                        titleComponent.wobbleItem("ID:Secondary_Right_Action")
                    }, 500L)
                }
            }
        }
    }

    protected val mainSpaceAsOwnable: OwnableSpace<*>?
        get() = mainSpace as? OwnableSpace<*>

    /**
     * Does nothing unless the main space is ownable. A stale feed shows the badge unless
     * throttling applies, in which case the badge is hidden without tracking. A fresh feed
     * dismisses the badge through the tracked path.
     */
    private fun updateNewActivityBadge()
    {
        mainSpaceAsOwnable?.let { space ->
            if (space.isSpaceFeedStale)
            {
                setShouldShowFloatingBadge(!space.shouldNewActivityBeThrottled)
            }
            else
            {
                dismissNewActivityBadge()
            }
        }
    }

    private fun dismissNewActivityBadge()
    {
        // The dismissal is recorded only while isFloatingBadgeEnabled is true, so hiding a badge
        // that is already off records nothing.
        mainSpaceAsOwnable?.let { space ->
            if (isFloatingBadgeEnabled)
            {
                space.trackNewActivityBadgeDismissed()
            }
            setShouldShowFloatingBadge(false)
        }
    }

    // Action Bar Interactions
    //region Action Bar Interactions
    protected open fun clickOnActionButton()
    {
        // Network, Topic and Segment always open search. Circle and Course open search for members
        // and the about popup for others. Any other type does nothing.
        when
        {
            space.isAnyOfTypes("Network", "Topic", "Segment") -> searchAllHandler(space)
            space.isAnyOfTypes("Circle", "Course") ->
            {
                if (space.isMember) searchAllHandler(space)
                else ContentController.selectSpaceInfoForAboutPopup(space).go()
            }
        }
    }
    //endregion

    // Interaction Handlers
    //region Interaction Handlers
    private fun handleTitleTextClick()
    {
        // While the feed can scroll up, a title tap returns to the top. Already at the top,
        // Network, Circle and Course spaces open the about popup instead.
        if (feedComponent.canScrollVertically(-1))
        {
            feedComponent.scrollToTop()
        }
        else if (space.isAnyOfTypes("Network", "Circle", "Course"))
        {
            ContentController.selectSpaceInfoForAboutPopup(space).go()
        }
    }

    private fun handleTitleIconClick()
    {
        clickOnActionButton()
    }

    private fun openFeedFilterFromIcon()
    {
        feedModel.query.let {
            // The editor receives filter.copy() rather than the query's own filter object.
            launchFeedFilterEditor(it.filter.copy())
        }
    }
    //endregion

    // Opens the search screen scoped to the given space
    private val searchAllHandler: (SpaceInfo) -> Unit = { space ->
        FragmentNavigator.showFragmentForResult(SearchAllFragment.newInstance(space))
    }
}
