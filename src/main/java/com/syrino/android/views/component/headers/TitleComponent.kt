/*
 * Rebuilds the whole title bar from the model on every populate: it clears the row, then adds left
 * items, the primary left action, the title stretched across the free width, and up to two right
 * icons, each with an optional red count. Views are tagged with the id constants, which is how
 * wobbleItem finds them later. The colour style picks one text colour for all texts, and style 201
 * also tints the icons white.
 */
package com.syrino.android.views.component.headers

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.component.BaseComponentFragment

/**
 * The title bar of a screen. Each item's view is tagged with its item id.
 */
class TitleComponent(model: TitleModel) : BaseComponent<TitleComponent, TitleModel>(model) {
    override fun onInitializeLayout(view: View) {
        (view as LinearLayout).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = getDp(R.dimen.pixel_50dp)
        }
    }

    override fun onPopulateView() {
        val bar = rootView as LinearLayout
        // Cleared on every populate, so old items and their listeners never stay behind.
        bar.removeAllViews()
        // A custom colour wins over the theme's header colour, which wins over white.
        bar.setBackgroundColor(model.customColor ?: model.theme?.headerColor ?: Color.WHITE)
        bar.elevation = if (model.hasShadow) getDp(R.dimen.pixel_3dp).toFloat() else 0f
        // 100 uses the theme's header text colour and 201 uses white; any other value reads the
        // context's primary text colour, falling back to black if the attribute gives none.
        val textColor = when (model.colorStyle) {
            100 -> model.theme?.textOnHeaderColor ?: Color.BLACK
            201 -> Color.WHITE
            // Else the theme's text colour, which is light in the live broadcast's dark dialog.
            else -> bar.context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary)).run { getColor(0, Color.BLACK).also { recycle() } }
        }
        model.leftItems.forEach { item ->
            bar.addView(text(bar, (if (item.hasBackArrow) "← " else "") + item.text, textColor) { item.onClickHandler?.run() })
        }
        // Shows a menu glyph when it opens a drawer and a back arrow otherwise; either way a tap
        // runs the item's handler.
        model.primaryLeft?.let { item ->
            bar.addView(text(bar, if (model.isPrimaryLeftDrawer) "☰" else "←", textColor) { item.onClickHandler?.run() }.apply {
                tag = PRIMARY_LEFT
                isActivated = PRIMARY_LEFT in model.coachmarks
            })
        }
        bar.addView(text(bar, model.title, textColor) { model.titleClick?.invoke() }.apply {
            tag = TITLE
            visibility = if (TITLE in model.goneItems) View.GONE else View.VISIBLE
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // The primary right icon is always visible when set; the secondary one only when the model
        // says so.
        icon(bar, model.primaryRight, PRIMARY_RIGHT, true)
        icon(bar, model.secondaryRight, SECONDARY_RIGHT, model.isSecondaryRightVisible)
    }

    private fun text(bar: LinearLayout, title: String, color: Int, onClick: () -> Unit) = TextView(bar.context).apply {
        text = title
        setTextColor(color)
        val padding = getDp(R.dimen.pixel_12dp)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { onClick() }
    }

    /**
     * Adds nothing when the item is null, so that id's count is skipped too.
     */
    private fun icon(bar: LinearLayout, item: IconGutterModel?, id: String, visible: Boolean) {
        item ?: return
        bar.addView(ImageView(bar.context).apply {
            setImageResource(item.icon)
            if (model.colorStyle == 201) setColorFilter(Color.WHITE)
            tag = id
            // INVISIBLE keeps the icon's space, so its neighbours do not shift when it toggles.
            visibility = if (visible) View.VISIBLE else View.INVISIBLE
            setOnClickListener { item.onClick(item) }
        })
        // A count of 3 for PRIMARY_RIGHT adds a red "3" tagged
        // "ID:Primary_Right_Action:Indicator"; zero, negative or missing counts add nothing.
        model.indicators[id]?.takeIf { it > 0 }?.let { count ->
            bar.addView(text(bar, count.toString(), Color.RED) {}.apply { tag = "$id:Indicator" })
        }
    }

    /**
     * Puts this title at the top of the fragment's screen.
     */
    fun attachToFragment(fragment: MBFragment) {
        (fragment as BaseComponentFragment).setTitleComponent(this)
    }

    /**
     * Shakes the item once to draw the eye to it.
     */
    fun wobbleItem(itemId: String) {
        // Before the layout exists there is nothing to find, so the call is dropped; an id with no
        // tagged view does nothing either.
        if (!isLayoutInitialized) return
        rootView.findViewWithTag<View>(itemId)?.animate()?.rotationBy(360f)?.setDuration(300)?.start()
    }

    companion object {
        const val PRIMARY_LEFT = "ID:Primary_Left_Action"
        const val TITLE = "ID:Title"
        const val PRIMARY_RIGHT = "ID:Primary_Right_Action"
        const val SECONDARY_RIGHT = "ID:Secondary_Right_Action"
    }
}
