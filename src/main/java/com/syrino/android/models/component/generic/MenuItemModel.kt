/*
 * Holds the state of one menu row: title text, a left mark, a right drawable icon and badge, and
 * two click callbacks. One callback covers the whole row and the other covers only the right item.
 * The title, indicator, fade flag and row handler can be written freely. The icons, badge and
 * right listener change only through their setters.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.view.BadgeModel

/**
 * A row: a left indicator and icon, a title, and a right badge and icon. The left icon is one of
 * the marks below, or none.
 */
class MenuItemModel : BaseComponentModel<MenuItemModel>() {
    var title = ""
    var isLeftIndicatorVisible = false
    var leftIcon = ""
        private set
    @DrawableRes var rightIcon = 0
        private set
    var isRightIconFaded = false
    var rightBadge: BadgeModel? = null
        private set
    /**
     * Both callbacks take the row's own model as their argument.
     */
    var rightItemClickListener: ((MenuItemModel) -> Unit)? = null
        private set
    var onClickHandler: ((MenuItemModel) -> Unit)? = null

    fun setTitle(@StringRes title: Int) {
        this.title = getString(title)
    }

    /**
     * Each left mark is a fixed character or emoji string, and clearLeftIcon resets it to an empty
     * string.
     */
    fun setLeftIconCompleteNonFilled() { leftIcon = "☑" }
    fun setLeftIconCompleteFilled() { leftIcon = "✔" }
    fun setLeftIconLock() { leftIcon = "🔒" }
    fun setLeftIconVideo() { leftIcon = "▶" }
    fun setLeftIconLesson() { leftIcon = "•" }
    fun clearLeftIcon() { leftIcon = "" }

    fun setRightIcon(@DrawableRes icon: Int) {
        rightIcon = icon
    }

    /**
     * Clearing stores resource id 0, which is not a valid drawable id.
     */
    fun clearRightIcon() = setRightIcon(0)

    fun setRightItemClickListener(listener: ((MenuItemModel) -> Unit)?) {
        rightItemClickListener = listener
    }

    fun setRightBadge(badge: BadgeModel) {
        rightBadge = badge
    }

    fun clearRightBadge() {
        rightBadge = null
    }
}
