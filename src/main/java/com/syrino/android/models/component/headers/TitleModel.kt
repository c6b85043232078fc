/*
 * Holds the state of a screen's title bar: the title text and its tap action, colour and corner
 * styles, an optional theme, a shadow flag, left buttons, up to two right icons, and per-item
 * coachmarks, hidden items and indicator counts keyed by item id. The constructor is private, so
 * instances come from createFor, which installs a back-arrow button on the left. Later calls can
 * swap that button for a drawer button or remove it. Only changes to secondary-right visibility,
 * coachmarks, hidden items and indicators call markDirty. The other setters only store their
 * values.
 */
package com.syrino.android.models.component.headers

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * The title bar: left items, a centre title and up to two right icons. Items are addressed by
 * the ids "ID:Primary_Left_Action", "ID:Title", "ID:Primary_Right_Action" and
 * "ID:Secondary_Right_Action".
 */
class TitleModel private constructor() : BaseComponentModel<TitleModel>() {
    var title = ""
        private set
    var titleClick: (() -> Unit)? = null
        private set
    var colorStyle = 0
        private set
    var cornerStyle = 0
        private set
    var customColor: Int? = null
        private set
    var theme: SpaceInfo.Theme? = null
        private set
    var hasShadow = true
        private set
    /**
     * Stays at -1 until setupFeedActivityListeners stores a space id.
     */
    var feedActivitySpaceId = -1L
        private set
    /**
     * Kept separate from primaryLeft: removePrimaryLeftItem does not touch this list, and nothing
     * here removes entries from it.
     */
    val leftItems = mutableListOf<ButtonGutterModel>()
    var primaryLeft: ButtonGutterModel? = null
        private set
    /**
     * True only while primaryLeft is the drawer button from setPrimaryLeftAsDrawer.
     * removePrimaryLeftItem resets it to false.
     */
    var isPrimaryLeftDrawer = false
        private set
    var primaryRight: IconGutterModel? = null
        private set
    var secondaryRight: IconGutterModel? = null
        private set
    var isSecondaryRightVisible = true
        private set
    /**
     * coachmarks and goneItems change through toggle, and indicators change through
     * setRightIconIndicator. Each of these marks the model dirty.
     */
    val coachmarks = mutableSetOf<String>()
    val goneItems = mutableSetOf<String>()
    val indicators = mutableMapOf<String, Int>()

    fun setTitle(title: String) {
        this.title = title
    }

    fun setTitle(@StringRes title: Int) = setTitle(getString(title))

    /**
     * The other setTitle overloads and clearTitle leave titleClick as it was, so an earlier tap
     * action survives a later title change.
     */
    fun setTitle(title: String, onClick: () -> Unit) {
        setTitle(title)
        titleClick = onClick
    }

    fun clearTitle() = setTitle("")

    fun setColorStyle(style: Int) {
        colorStyle = style
    }

    fun setCornerStyle(style: Int) {
        cornerStyle = style
    }

    /**
     * Sets the custom colour and the shadow together, whereas toggleShadow changes only the
     * shadow.
     */
    fun setCustomStyle(color: Int, shadow: Boolean) {
        customColor = color
        hasShadow = shadow
    }

    fun toggleShadow(show: Boolean) {
        hasShadow = show
    }

    fun setThemeContext(space: SpaceInfo): TitleModel = setThemeContext(space.theme)

    /**
     * The Space overload passes on space.theme, so both overloads end up here.
     */
    fun setThemeContext(theme: SpaceInfo.Theme): TitleModel = also { this.theme = theme }

    fun addLeftItem(item: ButtonGutterModel) {
        leftItems += item
    }

    fun removePrimaryLeftItem() {
        primaryLeft = null
        isPrimaryLeftDrawer = false
    }

    /**
     * The drawer icon opens the main activity's drawer.
     */
    fun setPrimaryLeftAsDrawer() {
        primaryLeft = ButtonGutterModel().apply { setOnClickHandler { MBApplication.getMainActivity().openDrawer() } }
        isPrimaryLeftDrawer = true
    }

    fun setPrimaryRightIcon(@DrawableRes icon: Int, onClick: () -> Unit) {
        // The wrapper drops the IconGutterModel argument so that onClick can take none.
        // setSecondaryRightAsSearch instead passes its handler through, so that handler receives
        // the icon model.
        primaryRight = IconGutterModel(icon) { onClick() }
    }

    fun setSecondaryRightIcon(@DrawableRes icon: Int, onClick: () -> Unit) {
        secondaryRight = IconGutterModel(icon) { onClick() }
    }

    fun setSecondaryRightAsSearch(onClick: (IconGutterModel) -> Unit) {
        secondaryRight = IconGutterModel(R.drawable.search_24, onClick)
    }

    /**
     * Clears both right icons but leaves isSecondaryRightVisible and indicators unchanged.
     */
    fun clearRight() {
        primaryRight = null
        secondaryRight = null
    }

    fun toggleSecondaryRightVisible() = toggleSecondaryRight(true)

    fun toggleSecondaryRightInvisible() = toggleSecondaryRight(false)

    private fun toggleSecondaryRight(visible: Boolean) {
        // Visibility changes mark the model dirty, but setting or clearing the icons themselves
        // does not.
        isSecondaryRightVisible = visible
        markDirty()
    }

    /**
     * The space whose feed activity the title follows, on behalf of the given screen.
     */
    fun setupFeedActivityListeners(spaceId: Long, fragment: MBFragment) {
        feedActivitySpaceId = spaceId
    }

    fun toggleLeftItemCoachmark(itemId: String, show: Boolean) = toggle(coachmarks, itemId, show)

    fun toggleCenterItemGone(itemId: String, gone: Boolean) = toggle(goneItems, itemId, gone)

    private fun toggle(items: MutableSet<String>, itemId: String, on: Boolean) {
        // Adding an id that is already present, or removing one that is absent, leaves the set
        // unchanged, but markDirty still runs.
        if (on) items += itemId else items -= itemId
        markDirty()
    }

    fun setRightIconIndicator(itemId: String, count: Int) {
        // Replaces any earlier count for the id. A count of 0 is stored as an entry rather than
        // removing the key.
        indicators[itemId] = count
        markDirty()
    }

    companion object {
        /**
         * Starts with a back arrow that goes back from the fragment's screen.
         */
        @JvmStatic
        fun createFor(fragment: MBFragment) = TitleModel().apply {
            // Installed before the model is returned, so every new TitleModel starts with this
            // back button and with isPrimaryLeftDrawer false.
            primaryLeft = ButtonGutterModel().apply {
                setIconBackArrow()
                setOnClickHandler { FragmentNavigator.handleBackPressed() }
            }
        }
    }
}
