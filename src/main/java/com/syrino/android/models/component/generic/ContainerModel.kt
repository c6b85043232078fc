/*
 * Holds a container's background color, minimum height in px, background image url and an icon
 * overlay sized in dp. Colors come only from the named presets. Each clear method resets its field
 * to 0 or empty.
 */
package com.syrino.android.models.component.generic

import android.graphics.Color
import androidx.annotation.DrawableRes
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo

class ContainerModel : BaseComponentModel<ContainerModel>() {
    /**
     * Null until one of the color setters runs.
     */
    var backgroundColor: Int? = null
        private set
    var minimumHeight = 0
        private set
    var backgroundImageUrl = ""
        private set
    var iconOverlay = 0
        private set
    var iconOverlaySizeDp = 0
        private set

    fun setWhiteColor() = setColor(Color.WHITE)

    /**
     * ARGB white with alpha 0x26, about 15% opacity.
     */
    fun setWhiteAlpha15Color() = setColor(0x26FFFFFF)

    /**
     * true picks the lighter gray, false the darker one.
     */
    fun setLightColor(light: Boolean) = setColor(if (light) Color.parseColor("#F4F5F7") else Color.parseColor("#E4E6EB"))

    /**
     * A theme without a header color falls back to white.
     */
    fun setColorFromThemeHeader(theme: SpaceInfo.Theme) = setColor(theme.headerColor ?: Color.WHITE)

    private fun setColor(color: Int): ContainerModel = also { backgroundColor = color }

    fun setMinimumHeight(px: Int): ContainerModel = also { minimumHeight = px }

    fun clearMinimumHeight() = setMinimumHeight(0)

    /**
     * The image is not fetched: the area keeps its height and the url as its tag.
     */
    fun setBackgroundImageUrl(url: String): ContainerModel = also { backgroundImageUrl = url }

    fun clearBackgroundImageUrl() = setBackgroundImageUrl("")

    fun setIconOverlay(@DrawableRes icon: Int, sizeDp: Int) {
        iconOverlay = icon
        iconOverlaySizeDp = sizeDp
    }

    fun clearIconOverlay() = setIconOverlay(0, 0)
}
