/*
 * Wraps VideoView with a play alias, an error hook and a factory that sizes the view to fit a box.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.VideoView

/**
 * Plays a live video at the largest size of its aspect ratio that fits the given box.
 */
class LiveVideoView(context: Context) : VideoView(context) {
    fun play() = start()

    fun setOnVideoErrorHandler(handler: () -> Unit) = setOnErrorListener { _, _, _ ->
        handler()
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog.
        true
    }

    companion object {
        @JvmStatic
        fun createWithBestMatch(context: Context, url: String, aspectRatio: Float, width: Int, height: Int): LiveVideoView {
            // aspectRatio is width over height. For ratio 2.0 in a 1000×400 box: 1000/2 = 500
            // exceeds 400, so the video is bound by height and sized 800×400. In a 1000×600 box,
            // 500 fits, giving 1000×500.
            val fitsWidth = width / aspectRatio <= height
            return LiveVideoView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    if (fitsWidth) width else (height * aspectRatio).toInt(),
                    if (fitsWidth) (width / aspectRatio).toInt() else height)
                setVideoURI(Uri.parse(url))
            }
        }
    }
}
