/*
 * Shows a DialogFragment whose view is a VideoView that starts playing the source url at once.
 * Completion marks the video watched and dismisses the dialog, and every dismissal reports whether
 * completion happened. launch is launchForResult with the result ignored.
 */
package com.syrino.android.presenters.video

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import com.syrino.android.contexts.MainActivity
import com.syrino.android.models.data.VideoSource

/**
 * Plays videos in a player over the app.
 */
object VideoManager {
    @JvmStatic
    fun launch(activity: MainActivity, source: VideoSource) = launchForResult(activity, source) {}

    /**
     * When the player closes, the result says whether the video was watched to its end.
     */
    @JvmStatic
    fun launchForResult(activity: MainActivity, source: VideoSource, onResult: (VideoResult) -> Unit) =
        VideoPlayerDialog().also {
            it.source = source
            it.onResult = onResult
        }.show(activity.supportFragmentManager, null)

    class VideoResult(val isComplete: Boolean)

    class VideoPlayerDialog : DialogFragment() {
        // Must be set before show, because onCreateView reads it.
        internal lateinit var source: VideoSource
        internal var onResult: (VideoResult) -> Unit = {}
        private var watched = false

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            VideoView(inflater.context).apply {
                setVideoURI(Uri.parse(source.url))
                setOnCompletionListener {
                    watched = true
                    dismiss()
                }
                start()
            }

        // Runs on any dismissal, so closing before the end reports isComplete false.
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            onResult(VideoResult(watched))
        }
    }
}
