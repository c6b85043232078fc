/*
 * Runs one live-space property change on the fragment: id 0 refreshes the participant count, id 1
 * ends the video, and other ids do nothing.
 */
package com.syrino.android.views.fragments.chat

internal class PropertyChangeTask(
    private val propertyId: Int,
    private val fragment: LiveBroadcastFragment
) : () -> Unit {
    override fun invoke() {
        when (propertyId) {
            0 -> {
                fragment.refreshParticipantCount()
            }
            1 -> {
                fragment.onVideoEnded()
            }
        }
    }
}
