/*
 * Checks that the main activity starts with a fragment container and a DrawerLayout, and that
 * drawer entries appear once loaded.
 */
package com.syrino.android

import androidx.drawerlayout.widget.DrawerLayout
import com.syrino.android.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun startsWithContainerAndDrawer() {
        assertNotNull(activity.findViewById(R.id.fragment_container))
        assertTrue(activity.drawer is DrawerLayout)
        waitFor { texts().containsAll(listOf("Chat", "Logs", "General", "Writers Circle")) }
    }
}
