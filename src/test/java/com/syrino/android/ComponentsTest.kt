/*
 * Checks that ShadowComponent sizes its shadow view from a raw pixel height or a dimension
 * resource. It also checks that HtmlBreakoutFragment shows its title, card and HTML, and can be
 * replaced by an empty one.
 */
package com.syrino.android

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.component.generic.ShadowComponent
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.fragments.component.content.HtmlBreakoutFragment
import com.syrino.android.views.navigation.FragmentNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ComponentsTest : AppTest() {
    @Test
    fun shadowOfGivenHeight() {
        val screen = FragmentNavigator.getCurrentFragment() as BaseComponentFragment
        val fixed = ShadowComponent.withHeight(7)
        val fromDimen = ShadowComponent.withHeightRes(R.dimen.pixel_12dp)
        screen.addHeaderComponent(fixed)
        screen.addHeaderComponent(fromDimen)
        assertEquals(7, fixed.rootView.findViewById<android.view.View>(R.id.shadow).layoutParams.height)
        // The 12dp resource becomes 36 px at the xxhdpi density factor of 3, while withHeight(7)
        // stays 7 px unchanged.
        assertEquals(36, fromDimen.rootView.findViewById<android.view.View>(R.id.shadow).layoutParams.height)
    }

    @Test
    fun htmlBreakoutShowsTitleCardAndHtml() {
        val space = SpaceInfo.createFromCurrentNetwork()
        HtmlBreakoutFragment.create("Guide", space, "Rules", "<p>Be <b>kind</b></p>").show()
        waitFor { texts().containsAll(listOf("Guide", "Rules")) }
        assertTrue(texts().any { it.trim() == "Be kind" })
        // A bare HtmlBreakoutFragment replaces the first, so its title and card text disappear.
        HtmlBreakoutFragment().show()
        waitFor { "Rules" !in texts() }
        assertFalse("Guide" in texts())
    }
}
