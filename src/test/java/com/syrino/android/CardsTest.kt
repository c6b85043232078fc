/*
 * Checks how post cards render in the feed and detail screens, how lessons get completed, and how
 * the profile prompt carousel reacts, all against StubServer data. screen() reads the fragment in
 * fragment_container; openPost and back navigate, then wait for the expected screen. WebView link
 * taps and video completion are driven through Robolectric shadows.
 */
package com.syrino.android

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.screens.SpaceFeedFragment
import com.syrino.android.presenters.ContentController
import com.syrino.android.views.fragments.CameraFragment
import com.syrino.android.views.fragments.content.PostDetailFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.MNRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CardsTest : AppTest() {
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    /**
     * Takes the first shown TextView with exactly this text and throws if there is none.
     */
    private fun text(value: String) = find(type = TextView::class.java) { it.text.toString() == value && it.isShown }!!
    private fun webView() = find(type = WebView::class.java)!!
    private fun back(to: Class<*>) {
        FragmentNavigator.handleBackPressed()
        waitFor { to.isInstance(screen()) }
    }
    private fun openPost(id: Long, title: String) {
        ContentController.selectPostId(id).go()
        waitFor { (screen() as? PostDetailFragment)?.view != null && texts().contains(title) }
    }

    @Test
    fun articleCardInListAndDetail() {
        // Waits until the feed model's page reaches 2 before scrolling to the last item.
        waitFor { (screen() as SpaceFeedFragment).feedModel.page >= 2 }
        scrollFeedToEnd()
        waitFor { texts().contains("Say hello to the network.") }
        // The list clamps the title to two lines and the excerpt to three; the detail screen later
        // lifts the title limit to Int.MAX_VALUE.
        assertEquals(2, text("Welcome to Syrino").maxLines)
        assertEquals(3, text("Say hello to the network.").maxLines)
        assertTrue(texts().containsAll(listOf("#welcome", "Online · Dec 1", "General", "Read more")))
        // The image view is found by a tag equal to its URL, and it must reserve a positive
        // minimum height.
        assertTrue(find(type = View::class.java) { it.tag == "https://img.syrino.test/1.png" }!!.minimumHeight > 0)
        text("Welcome to Syrino").performClick()
        // Waits until the detail WebView has been given HTML through loadDataWithBaseURL.
        waitFor { screen() is PostDetailFragment && shadowOf(webView()).lastLoadDataWithBaseURL != null }
        assertEquals("<p>Welcome aboard!</p>", shadowOf(webView()).lastLoadDataWithBaseURL.data)
        assertEquals(Int.MAX_VALUE, text("Welcome to Syrino").maxLines)
        // The author name is matched only where it has a click listener, the instance that opens
        // the profile.
        find(type = TextView::class.java) { it.text == "Grace Hopper" && it.hasOnClickListeners() }!!.performClick()
        waitFor { screen() is ProfileFragment && texts().contains("Grace Hopper") }
    }

    @Test
    fun lessonsCompleteByTheirCriteria() {
        val posts = stub.state.getAsJsonArray("posts")
        // Removing index 9 of the StubServer's posts makes the first lesson show an error with
        // Reload; putting it back and tapping Reload recovers.
        val nextLesson = posts.remove(9)
        openPost(402, "Welcome lesson")
        waitFor { texts().containsAll(listOf("Something went wrong.", "Reload")) }
        posts.add(nextLesson)
        click("Reload")
        waitFor { texts().containsAll(listOf("You finished this Lesson", "Completed", "Next: Writing basics", "Writing basics")) }
        click("Next: Writing basics")
        waitFor { (screen() as PostDetailFragment).view != null && texts().containsAll(listOf("Finish this Lesson", "Mark as complete")) }
        click("Mark as complete")
        // Lets the looper clock run a second so delayed work after the tap can fire before
        // polling.
        idleFor(1000)
        waitFor { texts().contains("You finished this Lesson") && "Mark as complete" !in texts() }
        openPost(404, "Video tour")
        waitFor { texts().contains("Finish this Lesson") }
        assertFalse("Mark as complete" in texts())
        // A request for video:tour is handed to the WebView's client as if the page linked to it,
        // which is expected to open a VideoView.
        val video = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("video:tour")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        shadowOf(webView()).webViewClient.shouldOverrideUrlLoading(webView(), video)
        waitFor { find(type = VideoView::class.java) != null }
        // Ending playback through the shadow's completion listener completes the video lesson.
        shadowOf(find(type = VideoView::class.java)).onCompletionListener.onCompletion(null)
        waitFor { texts().contains("You finished this Lesson") }
        assertFalse("Reload" in texts())
        // The StubServer must list all three lessons as completed, in that order.
        assertTrue(stub.state.getAsJsonObject("courses").getAsJsonObject("400").toString().contains("\"completed\":[402,403,404]"))
    }

    @Test
    fun profilePromptCarousel() {
        waitFor { texts().containsAll(listOf("Add a photo", "✓ Show your face")) }
        // The carousel is the MNRecyclerView whose layout height is 660 px.
        val carousel = find(type = MNRecyclerView::class.java) { it.layoutParams.height == 660 }!!
        click("Add a photo")
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Denying the camera request leaves the feed in place; after granting, the same tap opens
        // CameraFragment, which starts an image capture.
        activity.onRequestPermissionsResult(7, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(screen() is SpaceFeedFragment)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        click("Add a photo")
        waitFor { screen() is CameraFragment }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
        back(SpaceFeedFragment::class.java)
        click("Go to Profile")
        waitFor { screen() is ProfileFragment && texts().contains("Ada Lovelace") }
        back(SpaceFeedFragment::class.java)
        click("✓ Show your face")
        // Tapping the checked prompt leaves one item in the carousel.
        waitFor { carousel.adapter!!.itemCount == 1 && "✓ Show your face" !in texts() }
        val card = (screen() as SpaceFeedFragment).feedModel.items.filterIsInstance<ProfilePromptSetCard>().single()
        card.promptCards.single().remove()
        // Removing the last prompt card drops the whole ProfilePromptSetCard from the feed items.
        waitFor { "Add a photo" !in texts() && (screen() as SpaceFeedFragment).feedModel.items.none { it is ProfilePromptSetCard } }
    }
}
