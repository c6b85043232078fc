/*
 * A vertical card of picture, title, subtitle, divider and button, built once and filled from the
 * model on each populate. The button shows only when the model asks for one and gives it text or
 * an image. It runs the model's click handler.
 */
package com.syrino.android.views.component.content.detail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.ActionCardModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.ButtonView

class ActionCardComponent(model: ActionCardModel) : BaseComponent<ActionCardComponent, ActionCardModel>(model) {
    private lateinit var picture: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var divider: View
    private lateinit var button: ButtonView
    private var pictureStyle = 0

    override fun onInitializeLayout(view: View) {
        val context = view.context
        picture = ImageView(context)
        title = TextView(context)
        subtitle = TextView(context)
        // Two pixels tall at least; the colour comes from the theme on populate.
        divider = View(context).apply { minimumHeight = 2 }
        // The handler is read at click time, so changing it on the model needs no re-render.
        button = ButtonView(context).apply { setOnClickListener { model.clickHandler?.run() } }
        listOf(picture, title, subtitle, divider, button).forEach { (view as LinearLayout).addView(it) }
    }

    override fun onPopulateView() {
        picture.setImageResource(model.pictureResId)
        // A resource id of 0 hides the picture.
        picture.visible(model.pictureResId != 0)
        // Read on populate, so a new picture style shows after the next render.
        picture.alpha = if (pictureStyle == 1) 0.6f else 1f
        title.text = model.titleText
        subtitle.text = model.subTitleText
        divider.visible(model.hasDivider)
        divider.setBackgroundColor(model.theme.buttonColor)
        // For example, hasButton true with empty text and image 0 hides the button.
        button.visible(model.hasButton && (model.buttonText.isNotEmpty() || model.buttonImage != 0))
        button.text = model.buttonText
        button.setCompoundDrawablesWithIntrinsicBounds(model.buttonImage, 0, 0, 0)
        // Uses the style set on the component through setStyle.
        button.setButtonFromStyle(style, model.theme)
        button.isEnabled = model.isEnabled
        button.showSpinner(model.isBusy)
    }

    /**
     * 1 fades the picture, for content that completes on its own.
     */
    fun setPictureStyle(style: Int) {
        pictureStyle = style
    }
}
