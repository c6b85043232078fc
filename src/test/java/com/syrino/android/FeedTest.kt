/*
 * Robolectric UI tests of the feed screens: drawer navigation, the context singletons that follow
 * the screen on top, the header's title, search and filter actions, action-bar buttons by space
 * permission, and the post composer. Each test drives the app through deep links, drawer taps and
 * clicks, then polls with waitFor until asynchronous answers reach the views. Some steps edit
 * stub.state mid-test so that later server answers differ. current reads the top fragment from
 * FragmentNavigator, and buttons reports which of four action labels are shown.
 */
package com.syrino.android

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.syrino.android.appcore.navigation.DisableToastContext
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.appcore.navigation.DualSpaceContext
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.screens.PostFragment
import com.syrino.android.features.feed.screens.SpaceFeedFragment
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.views.dialogs.bugreporter.LogsFragment
import com.syrino.android.views.fragments.SearchAllFragment
import com.syrino.android.views.fragments.content.FeedQueryFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.ButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class FeedTest : AppTest() {
    private fun current() = FragmentNavigator.getCurrentFragment()
    /**
     * The result keeps the fixed order of this list, not the order on screen, and a ButtonView
     * counts only while shown, not merely present in the tree.
     */
    private fun buttons() = listOf("Add Post", "Ask Question", "Join Live", "Join").filter { text ->
        find(type = ButtonView::class.java) { it.text == text && it.isShown } != null
    }

    private fun openSpace(id: Long) {
        // Opens the space by deep link, then waits until a SpaceFeedFragment for that id is on
        // top; the as? cast gives null, so the check stays false while another fragment is on top.
        DeepLinkManager.handleLink("syrino://space/$id", true) {}
        waitFor { (current() as? SpaceFeedFragment)?.navigationId == "$id" }
    }

    @Test
    fun startsOnNetworkFeedAndDrawerOpensTopics() {
        // Waits for the network header, feed cards and drawer entries before checking which
        // actions the network feed offers.
        waitFor { texts().containsAll(listOf("Syrino\nNetwork", "Weekly digest", "Add a profile photo", "GH")) }
        assertEquals(listOf("Add Post", "Ask Question"), buttons())
        assertTrue(texts().containsAll(listOf("Syrino", "Announcements", "General", "Writers Circle", "Intro to Syrino", "Chat", "Logs")))
        fromDrawer("General")
        waitFor { texts().contains("Welcome to Syrino") && current() is SpaceFeedFragment && (current() as DrawerContext).navigationId == "201" }
        // Drawer rows are tagged with their space id, and the row just chosen must be marked
        // selected.
        assertTrue(activity.drawer.findViewWithTag<View>("201").isSelected)
    }

    @Test
    fun contextsFollowTheScreenOnTop() {
        fromDrawer("General")
        // Opening topic 201 makes it the secondary space while the network, 100, stays primary and
        // in context.
        waitFor { DualSpaceContext.secondarySpace.id == 201L }
        assertEquals(100L, SpaceContext.primarySpace.id)
        assertTrue(SpaceContext.isSpaceInContext(100))
        assertFalse(DrawerContext.isDrawerDisabled)
        // The composer on top is expected to disable the drawer and lock it closed; the lock mode
        // is read for the layout's second child.
        PostFragment.create().show()
        assertTrue(DrawerContext.isDrawerDisabled)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawer.getDrawerLockMode(activity.drawer.getChildAt(1)))
        // With LogsFragment on top every context is expected to clear: primarySpace still reports
        // 100, yet getPrimarySpace(false) is empty, as are the secondary space and drawer context.
        LogsFragment().show()
        assertEquals(100L, SpaceContext.primarySpace.id)
        assertTrue(SpaceContext.getPrimarySpace(false).isEmpty())
        assertTrue(DualSpaceContext.secondarySpace.isEmpty())
        assertEquals("", DrawerContext.currentDrawerContext)
        assertFalse(DisableToastContext.isToastingDisabled)
    }

    @Test
    @Config(qualifiers = "+h1100dp") // shorter than the feed, so that it scrolls
    fun feedScreenHeaderSearchFilterAndNewActivity() {
        // Waits for at least two loaded pages, then scrolls to the end, where the end-of-feed
        // message and the title header must both be shown.
        waitFor { (current() as SpaceFeedFragment).feedModel.page >= 2 }
        scrollFeedToEnd()
        waitFor { texts().containsAll(listOf("Welcome to Syrino", "You're all caught up")) && tagged("ID:Title").isShown }
        (current() as SpaceFeedFragment).scrollToTop()
        // canScrollVertically(-1) false means the list can't move further up, so the scroll to top
        // has finished.
        waitFor { !(current() as SpaceFeedFragment).feedComponent.canScrollVertically(-1) }
        // Tapping the title opens an alert titled with the network's name.
        tagged("ID:Title").performClick()
        assertEquals("Syrino", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The primary right action opens search; the typed term must narrow the shown results, and
        // idleFor(500) lets time pass before they are checked.
        tagged("ID:Primary_Right_Action").performClick()
        assertTrue(current() is SearchAllFragment)
        find(type = EditText::class.java) { it.isShown }!!.setText("is joining")
        idleFor(500)
        waitFor { texts(shownOnly = true).contains("Who is joining the meetup?") }
        assertFalse(texts(shownOnly = true).contains("Reading list"))
        FragmentNavigator.handleBackPressed()
        waitFor { current() is SpaceFeedFragment }
        // The secondary right action opens the query filter; choosing question and Apply must
        // leave only question cards, and the indicator then reads "1".
        tagged("ID:Secondary_Right_Action").performClick()
        assertTrue(current() is FeedQueryFragment)
        click("question")
        click("Apply")
        waitFor { current() is SpaceFeedFragment && texts().contains("Who is joining the meetup?") && !texts().contains("Release notes") }
        assertEquals("1", (tagged("ID:Secondary_Right_Action:Indicator") as TextView).text)
        // Marking feed 100 stale and sending the feed_update broadcast for it must show the New
        // activity button; tapping it must bring in Release notes and hide the button.
        Feed.markStale(100)
        // setPackage limits the broadcast to this app, and space_id names the feed whose data
        // changed.
        activity.sendBroadcast(Intent("event:data:feed_update").setPackage(activity.packageName).putExtra("space_id", 100L))
        waitFor { find(type = ButtonView::class.java) { it.text == "New activity" }!!.isShown }
        click("New activity")
        waitFor { texts().contains("Release notes") }
        assertFalse(find(type = ButtonView::class.java) { it.text == "New activity" }!!.isShown)
        // Setting the network theme's header to black in stub.state, then pulling to refresh, must
        // recolour the title's parent, so the refresh re-reads the network data.
        stub.state.getAsJsonObject("network").getAsJsonObject("theme").addProperty("header", "#000000")
        pullToRefresh()
        waitFor { ((tagged("ID:Title").parent as View).background as ColorDrawable).color == Color.BLACK }
    }

    @Test
    fun actionBarFollowsPermissionsAndJoins() {
        // Space 300 offers posting and live, 301 only Join; after joining 301 a Joined toast
        // appears and Add Post replaces Join.
        openSpace(300)
        waitFor { buttons() == listOf("Add Post", "Join Live") }
        openSpace(301)
        waitFor { buttons() == listOf("Join") }
        click("Join")
        waitFor { ShadowToast.getTextOfLatestToast() == "Joined" }
        waitFor { buttons() == listOf("Add Post") && texts().contains("Painters Circle") }
        openSpace(410)
        // Drops the sixth entry of the spaces array in stub.state and resets the toast record
        // before tapping Start Course; the button must be disabled while the action runs, enabled
        // afterwards, and no toast may appear.
        stub.state.getAsJsonArray("spaces").remove(5)
        ShadowToast.reset()
        click("Start Course")
        val button = find(type = ButtonView::class.java) { it.text == "Start Course" }!!
        assertFalse(button.isEnabled)
        waitFor { button.isEnabled }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun composerGetsDraftTagsAndHostOnlyTopicIsDenied() {
        click("Ask Question")
        val question = current() as PostFragment
        assertTrue(question.draft.isQuestion)
        // Ask Question opens a composer whose draft is a question with two tags, of which only the
        // second is a topic.
        assertEquals(listOf(false, true), question.draft.tags.map { it.isTopic })
        FragmentNavigator.handleBackPressed()
        waitFor { current() is SpaceFeedFragment }
        // Announcements, 200, is host-only, so Add Post must show the refusal dialog and leave the
        // feed on top.
        fromDrawer("Announcements")
        waitFor { (current() as? DrawerContext)?.navigationId == "200" && buttons().isNotEmpty() }
        click("Add Post")
        assertEquals("Only hosts can post in Announcements.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertTrue(current() is SpaceFeedFragment)
        fromDrawer("General")
        waitFor { (current() as? DrawerContext)?.navigationId == "201" && buttons().isNotEmpty() }
        // In General the draft's tags are an untitled first tag followed by the topic General.
        click("Add Post")
        assertEquals(listOf("", "General"), (current() as PostFragment).draft.tags.map { it.title })
        FragmentNavigator.handleBackPressed()
        waitFor { current() is SpaceFeedFragment }
        fromDrawer("Syrino")
        // let gives null, which is not true, while the top fragment is no SpaceFeedFragment, so
        // the wait keeps polling; page > 0 makes sure the network feed has loaded before posting.
        waitFor { (current() as? SpaceFeedFragment)?.let { it.navigationId == "100" && it.feedModel.page > 0 } == true }
        click("Add Post")
        // The text goes into the first EditText found; after Post returns to the feed, the new
        // post must show only once New activity is tapped.
        find(type = EditText::class.java)!!.setText("Hello network")
        click("Post")
        waitFor { current() is SpaceFeedFragment && find(type = ButtonView::class.java) { it.text == "New activity" }!!.isShown }
        click("New activity")
        waitFor { texts().contains("Hello network") }
    }
}
