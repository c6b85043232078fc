/*
 * Lays out a horizontal row of text items, one per avatar in the model's data source, plus an
 * optional see-more item. The row is rebuilt on each populate, and clicks go to the model's
 * listeners.
 */
package com.syrino.android.views.component.generic

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.views.component.BaseComponent

/**
 * A row of the data source's avatars, with a "see more" item at the end when asked.
 */
class AvatarBarComponent(model: AvatarBarModel) : BaseComponent<AvatarBarComponent, AvatarBarModel>(model) {
    override fun onInitializeLayout(view: View) {
        (view as LinearLayout).orientation = LinearLayout.HORIZONTAL
    }

    override fun onPopulateView() {
        val row = rootView as LinearLayout
        // Cleared first, so repeated renders do not stack items.
        row.removeAllViews()
        row.setBackgroundColor(model.backgroundColor)
        // A null data source or avatar list gives no avatar items.
        model.dataSource?.avatars?.forEach { avatar ->
            addItem(row, if (model.showFullName) avatar.avatarName else initials(avatar.avatarName)) {
                model.avatarClickListener?.invoke(it, avatar)
            }
        }
        if (model.showSeeMore) addItem(row, "…") { model.seeMoreClickListener?.run() }
    }

    /**
     * Takes the first letter of each word, skipping the empty pieces from doubled spaces, so
     * "north  star" gives "ns".
     */
    private fun initials(name: String) = name.split(" ").filter { it.isNotEmpty() }.joinToString("") { it.take(1) }

    private fun addItem(row: LinearLayout, title: String, onClick: (View) -> Unit) {
        row.addView(TextView(row.context).apply {
            text = title
            val padding = getDp(R.dimen.pixel_8dp)
            setPadding(padding, padding, padding, padding)
            setOnClickListener(onClick)
            // Names on a dark background are white, so they read.
            val background = model.backgroundColor
            // Only a fully opaque background with luminance below 0.5 turns the text white;
            // translucent backgrounds keep the default colour.
            if (Color.alpha(background) == 255 && ColorUtils.calculateLuminance(background) < 0.5) setTextColor(Color.WHITE)
        })
    }
}
