/*
 * A Robolectric test of the logs screen: Timber lines logged before it opens are listed and
 * coloured by level, and its buttons change the text size and scroll to the newest row. recycler
 * and row look views up on each call, so they find rows rebuilt after a size change instead of
 * views held from before.
 */
package com.syrino.android

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.extensions.getColor
import com.syrino.android.views.ui.CustomTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import timber.log.Timber

class LogsTest : AppTest() {
    private val recycler get() = activity.findViewById<RecyclerView>(R.id.logs_recycler_view)!!
    private fun row(text: String) = find(recycler, CustomTextView::class.java) { it.text == text }!!

    @Test
    fun logsScreenListsColoursResizesAndFollows() {
        Timber.w("careful")
        Timber.e("broken")
        fromDrawer("Logs")
        // takeLast(2), because earlier log lines may come before these two in the list.
        waitFor { texts(recycler).takeLast(2) == listOf("careful", "broken") }
        val warn = row("careful")
        val error = row("broken")
        assertEquals(getColor(R.color.color_16), warn.currentTextColor)
        assertEquals(getColor(R.color.color_19), error.currentTextColor)
        // The two rows must use white and grey_6 between them, in either order.
        assertEquals(setOf(getColor(R.color.white), getColor(R.color.grey_6)),
            setOf(warn, error).map { (it.background as ColorDrawable).color }.toSet())
        val size = warn.textSize
        activity.findViewById<View>(R.id.increase_text_size_fab)!!.performClick()
        // Each tap changes the size by one: one step up and then two down leaves size - 1.
        waitFor { row("careful").textSize == size + 1 }
        activity.findViewById<View>(R.id.lower_text_size_fab)!!.performClick()
        activity.findViewById<View>(R.id.lower_text_size_fab)!!.performClick()
        waitFor { row("careful").textSize == size - 1 }
        // A line logged while the screen is open must add one row; scroll_to_bottom must then
        // bring the last row, holding that line, into view.
        val count = recycler.adapter!!.itemCount
        Timber.i("arrived later")
        waitFor { recycler.adapter!!.itemCount == count + 1 }
        activity.findViewById<View>(R.id.scroll_to_bottom_fab)!!.performClick()
        waitFor { (recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == recycler.adapter!!.itemCount - 1 }
        assertEquals("arrived later", texts(recycler).last())
    }
}
