/*
 * Builds a horizontal menu row once: a blue indicator strip, a left text icon, a title that takes
 * the spare width, a badge and a right image. Each populate then only updates text, colours,
 * visibility and alpha from the model and the two local flags. Clicks on the row and on the right
 * image read the model at click time.
 */
package com.syrino.android.views.component.generic

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.MenuItemModel
import com.syrino.android.views.component.BaseComponent

class MenuItemComponent(model: MenuItemModel) : BaseComponent<MenuItemComponent, MenuItemModel>(model) {
    private lateinit var indicator: View
    private lateinit var leftIcon: TextView
    private lateinit var title: TextView
    private lateinit var badge: TextView
    private lateinit var rightIcon: ImageView
    private var leftIconStyle = 0
    private var isFadedOut = false

    override fun onInitializeLayout(view: View) {
        val row = view as LinearLayout
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        indicator = View(row.context).apply { setBackgroundColor(Color.BLUE) }
        leftIcon = TextView(row.context)
        title = TextView(row.context)
        badge = TextView(row.context)
        // The right image has its own listener, so a tap on it calls the right item listener
        // instead of the row's click handler.
        rightIcon = ImageView(row.context).apply { setOnClickListener { model.rightItemClickListener?.invoke(model) } }
        // Six pixels wide, not dp, and full height.
        row.addView(indicator, LinearLayout.LayoutParams(6, LinearLayout.LayoutParams.MATCH_PARENT))
        row.addView(leftIcon)
        row.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(badge)
        row.addView(rightIcon)
        row.setOnClickListener { model.onClickHandler?.invoke(model) }
    }

    override fun onPopulateView() {
        // INVISIBLE keeps the strip's width, so titles stay aligned whether or not it shows.
        indicator.visibility = if (model.isLeftIndicatorVisible) View.VISIBLE else View.INVISIBLE
        leftIcon.text = model.leftIcon
        leftIcon.setTextColor(when (leftIconStyle) {
            1 -> Color.rgb(0, 150, 80)
            2 -> Color.GRAY
            else -> Color.DKGRAY
        })
        title.text = model.title
        // Bold is faked on the paint when the component's style is above 100.
        title.paint.isFakeBoldText = style > 100
        // With no badge in the model the badge is hidden and keeps its last text.
        badge.visible(model.rightBadge != null)
        model.rightBadge?.let {
            badge.text = it.text
            badge.setBackgroundColor(it.backgroundColor)
            badge.setTextColor(it.textColor)
        }
        rightIcon.setImageResource(model.rightIcon)
        rightIcon.alpha = if (model.isRightIconFaded) 0.5f else 1f
        // The whole row fades, on top of the right icon's own fade.
        rootView.alpha = if (isFadedOut) 0.4f else 1f
    }

    /**
     * 1 completed, 2 locked section, otherwise plain.
     */
    fun setLeftIconStyle(style: Int) {
        leftIconStyle = style
    }

    /**
     * Fades the row out, where more rows follow out of sight.
     */
    fun showBottomFadeOut(show: Boolean) {
        isFadedOut = show
    }
}
