/*
 * Robolectric tests of the live broadcast flow in space 300: joining, viewer counts, the
 * end-of-broadcast alert, the participants dialog and leaving. live, viewers and dialogs read the
 * first live entry in stub.state, its viewer ids and the activity's fragments, so assertions check
 * both what the server recorded and what the screen shows. joinLive waits for the Join Live button
 * to be shown and, after the click, for LiveBroadcastFragment on top with a participant count of
 * 3.
 */
package com.syrino.android

import android.widget.VideoView
import com.syrino.android.appcore.navigation.DisableToastContext
import com.syrino.android.models.configs.Config
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.views.dialogs.live.LiveBroadcastDialog
import com.syrino.android.views.dialogs.live.LiveSpaceParticipantsDialog
import com.syrino.android.views.fragments.chat.LiveBroadcastFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.ButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class LiveTest : AppTest() {
    /**
     * A getter, so each access re-reads the first element of the live array in stub.state.
     */
    private val live get() = stub.state.getAsJsonArray("live")[0].asJsonObject
    private fun viewers() = live.getAsJsonArray("viewers").map { it.asLong }
    private fun dialogs() = activity.supportFragmentManager.fragments

    private fun joinLive() {
        DeepLinkManager.handleLink("syrino://space/300", true) {}
        waitFor { find(type = ButtonView::class.java) { it.text == "Join Live" }?.isShown == true }
        click("Join Live")
        waitFor { FragmentNavigator.getCurrentFragment() is LiveBroadcastFragment && texts().contains("3") }
    }

    @Test
    fun broadcastJoinsCountsEndsAndLeaves() {
        joinLive()
        // Joining must append 1, the current user's id that leaving later removes, after the
        // seeded viewers 2 and 3.
        assertEquals(listOf(2L, 3L, 1L), viewers())
        // Toasts are expected to be off while the broadcast is open.
        assertTrue(DisableToastContext.isToastingDisabled)
        waitFor { find(type = VideoView::class.java) != null }
        val size = find(type = VideoView::class.java)!!.layoutParams
        assertEquals(Config.getScreenWidth(), size.width)
        // Height follows a 1.78 ratio of width: a 1080 px wide screen gives 1080 / 1.78 = 606.7,
        // truncated to 606.
        assertEquals((Config.getScreenWidth() / 1.78f).toInt(), size.height)
        // Adding viewer 5 to stub.state and letting 3 s pass must raise the count on screen to 4.
        live.getAsJsonArray("viewers").add(5)
        idleFor(3000)
        waitFor { texts().contains("4") }
        // Flagging the broadcast ended must bring up an alert with the end message and remove the
        // count and video; dismissing it must close LiveBroadcastDialog, drop user 1 from viewers
        // and turn toasts back on.
        live.addProperty("hasEnded", true)
        idleFor(3000)
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("The live video has ended.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(texts().contains("4") || find(type = VideoView::class.java) != null)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        waitFor { dialogs().none { it is LiveBroadcastDialog } && 1L !in viewers() }
        assertFalse(DisableToastContext.isToastingDisabled)
    }

    @Test
    fun participantsListAndLeave() {
        joinLive()
        // The participant count "3" is the tap target that opens the participants dialog.
        click("3")
        waitFor { dialogs().any { it is LiveSpaceParticipantsDialog } && texts().containsAll(listOf("Participants", "Grace Hopper", "Alan Turing", "Ada Lovelace")) }
        tagged("ID:Primary_Right_Action").performClick()
        waitFor { dialogs().none { it is LiveSpaceParticipantsDialog } }
        // Leaving must close the broadcast and remove user 1 from viewers, as the end alert does.
        click("← Leave")
        waitFor { dialogs().none { it is LiveBroadcastDialog } && 1L !in viewers() }
        // For space 999 the test expects an alert, and dismissing it must also remove the dialog.
        FragmentNavigator.showDialog(LiveBroadcastDialog.createForSpace(999))
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        waitFor { dialogs().none { it is LiveBroadcastDialog } }
    }
}
