/*
 * Base class for Robolectric UI tests on a tall xxhdpi screen. Before each test it starts a
 * StubServer, points NetworkPresenter at it, launches MainActivity and waits for the first screen;
 * after each test it stops the server. Helpers search the view trees of the activity window and of
 * every showing dialog to read texts, find views by type, predicate or tag, and tap them. waitFor
 * advances the main looper in steps until a condition holds.
 */
package com.syrino.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.android.contexts.MainActivity
import com.syrino.android.features.feed.screens.SpaceFeedFragment
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.navigation.FragmentNavigator
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer
import java.time.Duration

/**
 * Runs the app against a fresh server stand-in: the main activity starts as a user starts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xxhdpi")
abstract class AppTest {
    lateinit var stub: StubServer
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startApp() {
        stub = StubServer().start()
        // Set before the activity is built so that its first requests reach the StubServer.
        NetworkPresenter.baseUrl = stub.url
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { texts().contains("Logs") }
    }

    @After
    fun stopServer() = stub.stop()

    /**
     * Runs the main looper until the condition holds, for up to ten seconds.
     */
    fun waitFor(condition: () -> Boolean) {
        // Each of the 1000 rounds idles the looper clock 10 ms and sleeps 10 ms of real time, so
        // the looper advances 10 s in all; the sleep gives work on other threads time to finish.
        repeat(1000) {
            idleFor(10)
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Condition not met on ${texts()}")
    }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The activity's window and the windows of the dialogs showing, topmost last.
     */
    private fun roots() = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /**
     * Walks the tree depth-first. EditText and Button extend TextView, so field contents and
     * button labels are included; shownOnly skips TextViews hidden by themselves or by an
     * ancestor.
     */
    fun texts(root: View? = null, shownOnly: Boolean = false): List<String> = when (root) {
        null -> roots().flatMap { texts(it, shownOnly) }
        is TextView -> if (shownOnly && !root.isShown) listOf() else listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it), shownOnly) }
        else -> listOf()
    }

    fun <T : View> find(root: View? = null, type: Class<T>, predicate: (T) -> Boolean = { true }): T? = when {
        // Searches the topmost window first, so a dialog's match wins over the activity behind it;
        // within one tree a matching parent is returned before its children are searched.
        root == null -> roots().reversed().firstNotNullOfOrNull { find(it, type, predicate) }
        type.isInstance(root) && predicate(type.cast(root)!!) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type, predicate) }
        else -> null
    }

    /**
     * firstNotNullOf throws NoSuchElementException when no window holds a view with that tag.
     */
    fun tagged(tag: String): View = roots().reversed().firstNotNullOf { it.findViewWithTag<View>(tag) }

    fun fromDrawer(text: String) {
        tagged("ID:Primary_Left_Action").performClick()
        waitFor { activity.drawer.isDrawerOpen(activity.drawer.getChildAt(1)) }
        // Drawer child 1 is taken as the panel; the first TextView whose text equals the label
        // exactly is clicked.
        find(activity.drawer.getChildAt(1), TextView::class.java) { it.text == text }!!.performClick()
    }

    /**
     * Taps the shown text: the nearest clickable view, from the text up.
     */
    fun click(text: String) = generateSequence<View>(find(type = TextView::class.java) { it.text.toString() == text && it.isShown }
        ?: throw AssertionError("No \"$text\" in ${texts()}")) { it.parent as? View }.first { it.isClickable }.performClick()

    /**
     * Calls SwipeRefreshLayout's private mListener by reflection, running the screen's refresh
     * handler without a swipe gesture.
     */
    fun pullToRefresh() = find(type = SwipeRefreshLayout::class.java)!!.let { layout ->
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun scrollFeedToEnd() = (FragmentNavigator.getCurrentFragment() as SpaceFeedFragment).feedComponent.let {
        it.recycler.scrollToPosition(it.model.adapter!!.itemCount - 1)
    }
}
