/*
 * Builds the root UI in code as a DrawerLayout holding a fragment container and a scrolling column
 * of drawer entries. Once AppSession.start succeeds, it places the current community's feed in the
 * container and loads the drawer entries from the server. On every back stack change, each entry's
 * tag is compared with DrawerContext.currentDrawerContext to highlight the current screen, and the
 * drawer is locked or unlocked. The activity also registers itself as MBApplication.mainActivity,
 * acts as the SubscriptionHandler for its requests until destroyed, and forwards permission
 * results to DevicePermissionHandler.
 */
package com.syrino.android.contexts

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.syrino.android.R
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.features.feed.screens.SpaceFeedFragment
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.bugreporter.LogsFragment
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.chat.ConversationListFragment
import com.syrino.android.views.utils.DialogUtil

/**
 * Starts the session, shows the network's feed and holds the drawer that opens the other screens.
 */
class MainActivity : AppCompatActivity(), SubscriptionHandler {
    /**
     * Readable from outside but assigned only in onCreate.
     */
    lateinit var drawer: DrawerLayout
        private set
    /**
     * Holds one TextView per entry, each tagged with its id; updateDrawer walks these children.
     */
    private lateinit var drawerList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first, so MBApplication.getMainActivity works from here on.
        MBApplication.mainActivity = this
        drawerList = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        drawer = DrawerLayout(this).apply {
            // The first child is the content area, whose id is what the feed transaction replaces.
            addView(FrameLayout(context).apply { id = R.id.fragment_container })
            // The second child has START gravity, which makes it the sliding drawer; the
            // ScrollView lets a long list scroll.
            addView(ScrollView(context).apply { addView(drawerList) },
                DrawerLayout.LayoutParams(getDp(R.dimen.drawer_width), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
        }
        setContentView(drawer)
        // The screen on top may have changed, so the lock mode and highlight are worked out again.
        supportFragmentManager.addOnBackStackChangedListener { updateDrawer() }

        // The feed and drawer wait for the session to start; on an error a dialog is shown and the
        // container stays empty.
        AppSession.start(this, {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SpaceFeedFragment.create(Community.current().data))
                .commitNow()
            refreshDrawer()
        }, { DialogUtil.showError(it) })
    }

    override fun onDestroy() {
        // Only a finishing activity ends the session; a destroy for a configuration change leaves
        // the session running.
        if (isFinishing) AppSession.shutdown()
        super.onDestroy()
    }

    /**
     * Requests made with this activity count as subscribed until it is destroyed.
     */
    override fun isSubscribed(): Boolean = !isDestroyed

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DevicePermissionHandler.onRequestPermissionsResult(requestCode, grantResults)
    }

    fun openDrawer() {
        // Opens without animation, and does nothing while the current screen disables the drawer.
        if (!DrawerContext.isDrawerDisabled) drawer.openDrawer(Gravity.START, false)
    }

    /**
     * Lists the network, its topics and the user's member spaces from the server, then Chat and Logs.
     */
    fun refreshDrawer() {
        // Each reply replaces every entry. The current community comes first, followed by the
        // server's spaces tagged with their space ids, then Chat and Logs with fixed tags.
        NetworkPresenter.getDrawerSpaces(this, { spaces ->
            drawerList.removeAllViews()
            (listOf(Community.current().data) + spaces).forEach { space ->
                addEntry(space.spaceTitle, space.spaceId.toString()) { SpaceFeedFragment.create(space) }
            }
            addEntry(getString(R.string.chat), "chat") { ConversationListFragment() }
            addEntry(getString(R.string.logs), "logs") { LogsFragment() }
            // Applies the highlight and lock mode to the new entries at once.
            updateDrawer()
        }, { DialogUtil.showError(it) })
    }

    /**
     * The id becomes the view's tag, which updateDrawer matches against
     * DrawerContext.currentDrawerContext. screen is invoked on every tap, so each tap builds a new
     * fragment.
     */
    private fun addEntry(title: String, id: String, screen: () -> MBFragment) {
        drawerList.addView(TextView(this).apply {
            text = title
            tag = id
            val padding = getDp(R.dimen.pixel_16dp)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                // Closes the drawer without animation before the chosen screen is shown.
                drawer.closeDrawer(Gravity.START, false)
                screen().show()
            }
        })
    }

    /**
     * Locks the drawer while the screen on top disables it, and marks the entry of that screen.
     */
    private fun updateDrawer() {
        drawer.setDrawerLockMode(
            if (DrawerContext.isDrawerDisabled) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        val current = DrawerContext.currentDrawerContext
        for (i in 0 until drawerList.childCount) {
            drawerList.getChildAt(i).apply {
                // Only the entry whose tag equals the current context is selected and tinted grey;
                // every other entry is reset to white.
                isSelected = tag == current
                setBackgroundColor(if (isSelected) getColor(R.color.grey_6) else Color.WHITE)
            }
        }
    }
}
