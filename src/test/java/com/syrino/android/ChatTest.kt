/*
 * Drives the chat screens: the conversation list and its search bar, the member picker, profile
 * links, empty and error states, and the dialogs shown around blocked members. Each test opens the
 * list from the drawer and edits the StubServer's state between steps to change what later
 * requests return. Search results are checked only after waiting, because filtering lands after a
 * pause.
 */
package com.syrino.android

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.screens.SpaceFeedFragment
import com.syrino.android.models.data.Person
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.views.fragments.chat.BaseConversationDetailFragment
import com.syrino.android.views.fragments.chat.ConversationListFragment
import com.syrino.android.views.fragments.chat.ConversationMemberFragment
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ChatTest : AppTest() {
    private fun current() = FragmentNavigator.getCurrentFragment()
    /**
     * Found again on each access, as the first EditText from the topmost window.
     */
    private val field get() = find(type = EditText::class.java)!!
    /**
     * isShown needs the view and every ancestor to be visible; the !! throws if the id is absent.
     */
    private fun shown(id: Int) = activity.findViewById<View>(id)!!.isShown
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()!!

    private fun openChatList() {
        fromDrawer("Chat")
        // List rows join the title and the last message with a newline, as in "Team (2)\nStandup
        // at ten".
        waitFor { texts().containsAll(listOf("Grace Hopper\nHi Ada!", "Team (2)\nStandup at ten", "Katherine Johnson")) }
    }

    @Test
    fun searchBarFiltersTheListAfterAPause() {
        openChatList()
        assertFalse(shown(R.id.empty_state_container))
        // The secondary right action opens search: the field must show with focus, and one plain
        // list row must no longer be shown.
        tagged("ID:Secondary_Right_Action").performClick()
        assertTrue(field.isShown && field.hasFocus())
        assertFalse(find(type = TextView::class.java) { it.text == "Katherine Johnson" }!!.isShown)
        field.setText("Book")
        // After 400 ms of looper time the list is still unfiltered, so filtering waits longer than
        // that after the last edit.
        idleFor(400)
        assertTrue(texts().contains("Grace Hopper\nHi Ada!"))
        waitFor { texts().contains("Book club (2)\nNext book?") && !texts().contains("Grace Hopper\nHi Ada!") }
        assertTrue(shown(R.id.icon_clear))
        field.setText("zzz")
        waitFor { texts().contains("No results") && shown(R.id.empty_state_container) }
        // Clearing empties the field and restores the full list, hiding both the empty state and
        // the clear icon.
        activity.findViewById<View>(R.id.icon_clear)!!.performClick()
        assertEquals("", field.text.toString())
        waitFor { texts().contains("Grace Hopper\nHi Ada!") && !shown(R.id.empty_state_container) && !shown(R.id.icon_clear) }
        idleFor(500)
        field.setText("Team")
        waitFor { !texts().contains("Grace Hopper\nHi Ada!") }
        field.requestFocus()
        // The back arrow closes search, restoring the full list and hiding the field.
        activity.findViewById<View>(R.id.icon_back_arrow)!!.performClick()
        waitFor { texts().contains("Grace Hopper\nHi Ada!") && !field.isShown }
        // After the first conversation is removed on the StubServer, a refresh must drop its row
        // by the time the spinner stops.
        stub.state.getAsJsonArray("conversations").remove(0)
        pullToRefresh()
        waitFor { !texts().contains("Grace Hopper\nHi Ada!") && !find(type = SwipeRefreshLayout::class.java)!!.isRefreshing }
    }

    @Test
    fun pickerProfilesEmptyStateAndErrors() {
        openChatList()
        click("Katherine Johnson")
        waitFor { current() is ProfileFragment && texts().contains("Katherine Johnson") }
        FragmentNavigator.handleBackPressed()
        waitFor { current() is ConversationListFragment }
        // With no conversations left, a refresh shows the empty state, whose Add a chat action
        // opens the member picker.
        stub.state.getAsJsonArray("conversations").removeAll { true }
        pullToRefresh()
        waitFor { shown(R.id.empty_state_container) && texts().contains("Add a chat") }
        click("Add a chat")
        waitFor { current() is ConversationMemberFragment && texts().contains("Alan Turing") }
        FragmentNavigator.handleBackPressed()
        waitFor { current() is ConversationListFragment }
        tagged("ID:Secondary_Right_Action").performClick()
        field.setText("Gra")
        // Search text typed on the list carries into the member picker, which opens already
        // filtered.
        tagged("ID:Primary_Right_Action").performClick()
        waitFor { current() is ConversationMemberFragment && texts().contains("Grace Hopper") && !texts().contains("Alan Turing") }
        assertEquals("Gra", field.text.toString())
        activity.findViewById<View>(R.id.icon_clear)!!.performClick()
        waitFor { texts().contains("Alan Turing") }
        field.setText("Gra")
        waitFor { !texts().contains("Alan Turing") }
        click("Grace Hopper")
        // Tapping a member selects it, marked by a leading ✓; the primary right action then opens
        // the pair chat.
        waitFor { texts().contains("✓ Grace Hopper") }
        tagged("ID:Primary_Right_Action").performClick()
        waitFor { current() is PairConversationDetailFragment && texts().contains("Grace Hopper") }
        // Two back presses leave the chat and then the picker to return to the list.
        FragmentNavigator.handleBackPressed()
        FragmentNavigator.handleBackPressed()
        waitFor { current() is ConversationListFragment }
        // With the StubServer stopped, a refresh fails; the test expects an alert, and dismissing
        // it lands on the feed.
        stub.stop()
        pullToRefresh()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        dialog().dismiss()
        waitFor { current() is SpaceFeedFragment }
    }

    @Test
    fun pairChatsCheckBlockedMembers() {
        openChatList()
        // Choosing the negative button of the blocked-members dialog is expected to set muted and
        // archived on conversation index 1 while the list stays open.
        click("Book club (2)\nNext book?")
        assertEquals("This chat has members you blocked", shadowOf(dialog()).title)
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("Mute and archive", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).text)
        waitFor { stub.state.getAsJsonArray("conversations")[1].asJsonObject.has("muted") }
        assertTrue(stub.state.getAsJsonArray("conversations")[1].asJsonObject["archived"].asBoolean)
        assertTrue(current() is ConversationListFragment)
        PairConversationDetailFragment.launchForMember(Person(4, "Linus Blocked"))
        // Starting a pair chat with a blocked person asks to unblock. The negative button stays on
        // the list; the positive one opens the chat and empties the user's blacklist.
        assertEquals("Unblock Linus Blocked to chat with them.", shadowOf(dialog()).message)
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(current() is ConversationListFragment)
        PairConversationDetailFragment.launchForMember(Person(4, "Linus Blocked"))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { current() is PairConversationDetailFragment && texts().contains("Linus Blocked") }
        assertEquals(0, stub.state.getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("blacklist").size())
        assertTrue(Feed.isStale(100))
        PairConversationDetailFragment.launchForPartialConversation(ConversationData().apply { id = 15; title = "Team" })
        waitFor { current() is BaseConversationDetailFragment && texts().contains("Alan Turing: Standup at ten").not() && texts().contains("Ada Lovelace: Standup at ten") }
        val open = current()
        PairConversationDetailFragment.launchForMembers(listOf())
        // An empty member list opens nothing, so the same fragment instance stays current.
        assertTrue(current() === open)
    }
}
