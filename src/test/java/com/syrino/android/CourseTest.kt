/*
 * Walks a course's table of contents: the inline list on the course feed, the full popup,
 * expanding parts, locked and preview lessons, and the progress header as lessons complete. Rows
 * are LinearLayouts of five children, with the prefix, title and suffix texts at 1 to 3 and the
 * expand ImageView at 4. Progress changes by editing the StubServer's course data and reopening
 * the course from the drawer.
 */
package com.syrino.android

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.features.feed.screens.SpaceFeedFragment
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.views.fragments.about.plans.FullTableOfContentsPopup
import com.syrino.android.views.fragments.content.PostDetailFragment
import com.syrino.android.views.navigation.FragmentNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CourseTest : AppTest() {
    private fun popup() = activity.supportFragmentManager.fragments.filterIsInstance<FullTableOfContentsPopup>().firstOrNull()
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun row(title: String) = find(type = LinearLayout::class.java) { row ->
        row.childCount == 5 && (row.getChildAt(2) as? TextView)?.text == title && row.isShown }!!
    /**
     * The predicate always returns false, so find visits every view and returns null; the rows are
     * gathered as a side effect, in tree order.
     */
    private fun rows(root: View) = mutableListOf<String>().also { list ->
        find(root, View::class.java) { view ->
            if (view is LinearLayout && view.childCount == 5 && view.isShown && view.getChildAt(2) is TextView) {
                // Joins the non-empty texts, so prefix "•", title "Deep dive" and suffix "Preview"
                // give "• Deep dive Preview".
                list += (1..3).map { (view.getChildAt(it) as TextView).text }.filter { it.isNotEmpty() }.joinToString(" ")
            }
            false
        }
    }
    /**
     * The progress header is the last text that starts with one of the header's known openings.
     */
    private fun progress() = texts().lastOrNull { it.startsWith("Lesson\n") || it.startsWith("Coming") || it.startsWith("You ") }
    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message

    @Test
    fun tableOfContentsOfAMemberCourse() {
        fromDrawer("Intro to Syrino")
        waitFor { texts().contains("See more") }
        assertEquals("Lesson\nWelcome lesson ›\n0%", progress())
        assertEquals(listOf("Overview", "Part 1", "• Welcome lesson"), rows(screen()!!.view!!))
        // On the feed, the welcome lesson row is expected to be dimmed to alpha 0.4.
        assertEquals(0.4f, row("Welcome lesson").alpha)
        click("See more")
        waitFor { popup()?.content?.view?.let { rows(it).size == 3 } == true }
        val contents = popup()!!.content!!.view!!
        assertEquals(listOf("Overview", "Part 1", "Part 2"), rows(contents))
        (row("Part 1").getChildAt(4) as ImageView).performClick()
        (row("Part 2").getChildAt(4) as ImageView).performClick()
        // Expanding Part 1 and Part 2 inserts each part's lessons after it; the locked lesson
        // shows 🔒.
        assertEquals(listOf("Overview", "Part 1", "• Welcome lesson", "• Writing basics", "Part 2", "▶ Video tour", "🔒 Final lesson"), rows(contents))
        assertEquals(View.VISIBLE, row("Welcome lesson").getChildAt(0).visibility)
        (row("Part 1").getChildAt(4) as ImageView).performClick()
        // Collapsing Part 1 again hides only its lessons.
        assertEquals(listOf("Overview", "Part 1", "Part 2", "▶ Video tour", "🔒 Final lesson"), rows(contents))
        row("Final lesson").performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // A locked lesson opens an alert instead of the post.
        assertEquals("This lesson is locked.", message())
        row("Video tour").performClick()
        waitFor { (screen() as? PostDetailFragment) != null && texts().contains("Video tour") }
        // The popup stays over the detail screen and is dismissed before going back.
        popup()!!.dismiss()
        FragmentNavigator.handleBackPressed()
        waitFor { screen() is SpaceFeedFragment }
        click("Lesson\nWelcome lesson ›\n0%")
        waitFor { screen() is PostDetailFragment && texts().contains("Welcome lesson") }
        FragmentNavigator.handleBackPressed()
        waitFor { screen() is SpaceFeedFragment }
        // On the feed, tapping the Part 1 header collapses its lessons.
        row("Part 1").performClick()
        waitFor { (screen() as? SpaceFeedFragment)?.view?.let { rows(it) } == listOf("Overview", "Part 1", "Part 2") }
        val completed = stub.state.getAsJsonObject("courses").getAsJsonObject("400").getAsJsonObject("progress").getAsJsonArray("completed")
        completed.apply { add(402); add(403) }
        fromDrawer("Intro to Syrino")
        // Two of the four listed lessons done gives 50%, and the next lesson, Video tour, becomes
        // the header's target.
        waitFor { progress() == "Lesson\n▶ Video tour ›\n50%" }
        click("See more")
        waitFor { popup()?.content?.view?.let { rows(it).size == 3 } == true }
        (row("Part 1").getChildAt(4) as ImageView).performClick()
        assertEquals(listOf("✔ Welcome lesson", "✔ Writing basics"), rows(popup()!!.content!!.view!!).subList(2, 4))
        popup()!!.dismiss()
        completed.add(404)
        fromDrawer("Intro to Syrino")
        // Completing 404 shows a Coming soon header, and completing 405 as well shows the all-done
        // message.
        waitFor { progress()?.startsWith("Coming soon\n") == true }
        completed.add(405)
        fromDrawer("Intro to Syrino")
        waitFor { progress() == "You completed every Lesson\nWe'll tell you when more material is available." }
    }

    @Test
    fun previewOfACourseToJoin() {
        DeepLinkManager.handleLink("syrino://space/410", true) {}
        // The deep link opens space 410's feed as a preview: only the lesson marked Preview opens,
        // and the others ask to join.
        waitFor { (screen() as? SpaceFeedFragment)?.navigationId == "410" && rows(screen()!!.view!!).isNotEmpty() }
        assertEquals(listOf("Overview", "• Deep dive Preview", "• Expert tricks", "• Wrap up"), rows(screen()!!.view!!))
        row("Expert tricks").performClick()
        assertEquals("Join Advanced Syrino to open its lessons.", message())
        row("Deep dive").performClick()
        waitFor { screen() is PostDetailFragment && texts().contains("Deep dive") }
    }
}
