/*
 * Builds a feed screen in onSetupComponents. The subclass supplies the FeedInstance, which feeds a
 * ComponentAdapter with the card binders and fetch callbacks. The adapter is wrapped in a
 * FeedComponent, and a hidden badge button is laid over the body. Page fetches report to
 * onAfterFetch and end the refresh spinner on page 1. Fetch errors stop the spinner and show a
 * dialog. Model changes redraw every row and then call the add or remove hook. Receivers
 * registered through addBroadcastObserver are kept until onDestroy. The badge members need
 * onSetupComponents to have run first, because floatingBadge is lateinit.
 */
package com.syrino.android.features.feed.screens

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.shared.FeedCardBinders
import com.syrino.android.features.feed.shared.FeedComponent
import com.syrino.android.features.feed.shared.FeedModel
import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.ui.ButtonView
import com.syrino.android.views.utils.DialogUtil

/**
 * A screen with a title and a paged feed of cards: pull to refresh, a floating badge over the feed
 * and observers of app broadcasts.
 */
abstract class BaseFeedFragment : FullComponentFragment(), FeedScreenHost {
    val titleComponent = TitleComponent(TitleModel.createFor(this))
    /**
     * Assigned only in onSetupComponents. Callers that may run earlier can check
     * isFeedModelInitialized first.
     */
    lateinit var feedModel: FeedInstance
    lateinit var feedComponent: FeedComponent
    private lateinit var floatingBadge: ButtonView
    /**
     * Filled by addBroadcastObserver and emptied of registrations in onDestroy.
     */
    private val receivers = mutableListOf<BroadcastReceiver>()

    /**
     * Null makes paintStatusBarIfNeeded leave the status bar as it is.
     */
    open val statusBarColor: Int? get() = null

    /**
     * Throws if read before onSetupComponents has created the badge.
     */
    val isFloatingBadgeEnabled: Boolean get() = floatingBadge.visibility == View.VISIBLE

    protected abstract fun onCreateFeedModel(): FeedInstance

    fun isFeedModelInitialized(): Boolean = ::feedModel.isInitialized

    override fun onSetupComponents() {
        titleComponent.attachToFragment(this)
        // Must come before the adapter is created, since the adapter and its fetch handlers use
        // this model.
        feedModel = onCreateFeedModel()
        val adapter = ComponentAdapter.create(this, feedModel, requireContext())
        FeedCardBinders.registerAll(adapter, this)
        // Page 1 counts as a fresh load, so onAfterFetch gets firstPage true and the refresh ends.
        // Later pages only report the new item count, e.g. page 3 with 60 items gives (false, 60).
        adapter.setPostFetchEventHandlers({ page ->
            onAfterFetch(page == 1, feedModel.items.size)
            if (page == 1) onRefreshComplete()
        }, {
            // Stops the spinner so a failed refresh does not leave it showing.
            feedComponent.toggleRecyclerRefreshing(false)
            DialogUtil.showError(it)
        })
        // added true calls onAfterDynamicAdd and false calls onAfterDynamicRemove, both after the
        // full redraw.
        feedModel.onChanged = { added ->
            adapter.notifyDataSetChanged()
            if (added) onAfterDynamicAdd() else onAfterDynamicRemove()
        }
        // The fetch error handler above reads feedComponent when it runs, so it relies on this
        // assignment having happened by then.
        feedComponent = FeedComponent(FeedModel(adapter, feedModel).apply { layoutManager = LinearLayoutManager(context) })
        // Runs before the component joins the body, so subclasses can replace the refresh listener
        // first.
        onSetupFeedComponent()
        addBodyComponent(feedComponent)
        // Starts GONE; only setShouldShowFloatingBadge(true) shows it.
        floatingBadge = ButtonView(requireContext()).apply { visibility = View.GONE }
        // Added after the feed component, pinned top-center at its own wrapped size.
        bodyArea.addView(floatingBadge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        refreshHostTitle()
    }

    /**
     * Pulling the feed down refreshes the branding, then the cards.
     */
    open fun onSetupFeedComponent() {
        feedComponent.model.setOnRefreshListener { refreshBranding { feedModel.commitPendingCards() } }
    }

    override fun onUpdateFragmentView(intent: Intent?) {
        super.onUpdateFragmentView(intent)
        titleComponent.renderAndPopulate()
    }

    override fun onDestroy() {
        // Each receiver from addBroadcastObserver is unregistered while the context is still
        // reachable, before the base teardown.
        receivers.forEach { requireContext().unregisterReceiver(it) }
        super.onDestroy()
    }

    open fun onAfterFetch(firstPage: Boolean, count: Int) {}
    open fun onAfterDynamicAdd() {}
    open fun onAfterDynamicRemove() {}
    /**
     * The default finishes at once; overrides may do async work and must still run onComplete, or
     * the cards are never committed.
     */
    open fun refreshBranding(onComplete: MNAction) = onComplete.run()
    open fun onRefreshTitleComponent() {}

    open fun onRefreshComplete() {
        feedComponent.toggleRecyclerRefreshing(false)
    }

    open fun scrollToTop() = feedComponent.scrollToTop()

    /**
     * The subclass hook updates the title model first, so the render shows its changes.
     */
    override fun refreshHostTitle() {
        onRefreshTitleComponent()
        titleComponent.renderAndPopulate()
    }

    override fun toggleHostScrollIntercept(enable: Boolean) = feedComponent.toggleTouchIntercept(enable)

    fun toggleShadow(show: Boolean) {
        titleComponent.model.toggleShadow(show)
        titleComponent.renderAndPopulate()
    }

    fun paintStatusBarIfNeeded() {
        // Does nothing when no color is set or the fragment has no activity.
        statusBarColor?.let { activity?.window?.statusBarColor = it }
    }

    fun setFloatingBadgeTitle(title: String) {
        floatingBadge.text = title
    }

    /**
     * Puts the icon at the start edge and clears the other three; passing 0 removes it.
     */
    fun setFloatingBadgeIcon(@DrawableRes icon: Int) = floatingBadge.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)

    fun setFloatingBadgeClickListener(listener: (View) -> Unit) = floatingBadge.setOnClickListener(listener)

    fun setShouldShowFloatingBadge(show: Boolean) {
        floatingBadge.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Hears the app's broadcasts of the event until the screen is destroyed.
     */
    fun addBroadcastObserver(event: String, observer: (Bundle) -> Unit) {
        val receiver = object : BroadcastReceiver() {
            // A broadcast without extras still reaches the observer, as an empty Bundle.
            override fun onReceive(context: Context, intent: Intent) = observer(intent.extras ?: Bundle())
        }
        // Not exported, so only the app's own broadcasts arrive, such as the package-scoped feed
        // updates the composer sends.
        requireContext().registerReceiver(receiver, IntentFilter(event), Context.RECEIVER_NOT_EXPORTED)
        receivers += receiver
    }
}
