/*
 * Shows a live space as a chat screen, with the video filling the background behind the comment
 * list and a footer that holds a participant-count button and a composer. Setup shows a loading
 * dialog, fetches the live space, joins it as a viewer, then fetches its conversation and starts
 * the video. Any failure in that chain shows an error and then calls onDismiss. Once joined,
 * property changes on the live space are sent to the UI thread as PropertyChangeTask. onDestroy
 * unregisters the observer and leaves as a viewer only if the join succeeded.
 */
package com.syrino.android.views.fragments.chat

import android.view.View
import androidx.databinding.Observable
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.navigation.DisableToastContext
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString as getStringResource
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.User
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.EmptyComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.live.LiveSpaceParticipantsDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.LiveVideoView
import com.syrino.android.views.utils.DialogUtil

class LiveBroadcastFragment(
    private val liveSpaceId: Long,
    private val onDismiss: MNAction
) : BaseConversationDetailFragment(), DisableToastContext {

    /**
     * Starts as Conversation.empty() so getConversation returns a value before the fetch in
     * onSetupComponents completes.
     */
    private var conversation: Conversation
    private lateinit var liveSpace: LiveSpace
    /**
     * Set only after joinAsViewer succeeds, so onDestroy never removes the observer or leaves a
     * space it never joined.
     */
    private var joinedAsViewer = false
    /**
     * Set once the video view has been built inside the composer render callback; it gates play
     * and pause, shouldUpdateResume, and any second creation of the view.
     */
    private var videoStarted = false
    private var videoView: LiveVideoView? = null
    private var participantsDialog: LiveSpaceParticipantsDialog? = null

    private val observer = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // propertyId is wrapped in a PropertyChangeTask and run through AppUtil.runOnUiThread,
            // so the resulting view updates happen on the UI thread.
            AppUtil.runOnUiThread(PropertyChangeTask(propertyId, this@LiveBroadcastFragment))
        }
    }

    private val participantButton = ButtonComponent(ButtonModel())

    init {
        conversation = Conversation.empty()
    }

    override fun onSetupComponents() {
        setBackgroundColor(MNColor.grey_1)

        val onError = MNConsumer<CommandError> {
            DialogUtil.showError(it) { onDismiss.run() }
            LoadingDialog.close()
        }

        LoadingDialog.showDark()
        // Each step starts only inside the previous step's success callback. The observer is
        // registered only after the join, so changes made before that point are not received.
        LiveSpace.getOrFetch(this, liveSpaceId, {
            liveSpace = it
            it.joinAsViewer(this, { data ->
                joinedAsViewer = true
                liveSpace.addOnPropertyChangedCallback(observer)

                Conversations.getOrFetch(this, liveSpaceId, {
                    conversation = it
                    startVideo(data.url, data.aspectRatio)
                    LoadingDialog.close()
                }, onError)
            }, onError)
        }, onError)
    }

    override fun onSetupTitle() {
        val model = titleHeader.model
        model.addLeftItem(ButtonGutterModel().apply {
            style = 113
            setText(R.string.leave)
            setIconBackArrow()
            setOnClickHandler {
                onDismiss.run()
            }
        })
        model.setCustomStyle(MNColor.transparent, false)
        model.removePrimaryLeftItem()
        model.clearTitle()
        model.clearRight()

        titleHeader.withTopMarginRes(R.dimen.pixel_12dp)
        titleHeader.withLeftMarginRes(R.dimen.pixel_12dp)
        titleHeader.attachToFragment(this)
    }

    override fun onSetupBody() {
        super.onSetupBody()

        recycler.model.apply {
            fadingEdgeStyle = 1
            isBottomEdgeEnabled = false
            fadingEdgeLength = R.dimen.pixel_60dp
            overScrollMode = View.OVER_SCROLL_NEVER
            enableNestedScrolling = true
            emptyStateComponent = EmptyComponent(EmptyModel())
        }

        // The list starts a third of the way down the screen, so its top leaves the video visible;
        // for example, a 2400px screen gives an 800px top margin.
        recycler.withTopMargin(Config.getScreenHeight() / 3)
    }

    override fun updateTitle() {}

    override fun onSetupHeader() {}

    override fun shouldUpdateResume(): Boolean = videoStarted

    override fun shouldShowElevation(): Boolean = true

    override fun onSetupFooter() {
        // Create the split container holding the footer controls
        val bottomBarComponent = SplitContainerComponent(SplitContainerModel()).apply {
            model.backgroundColor = MNColor.grey_1
            model.columnWidth = 312
        }

        addFooterComponent(bottomBarComponent)

        // Attach the left component to the bottomBarComponent
        participantButton.model.apply {
            iconSize = 16
            iconRes = R.drawable.participants_icon_16
            title = liveSpace.abbreviatedCount
            setOnClickHandler {
                FragmentNavigator.showDialog(
                    LiveSpaceParticipantsDialog.createForSpace(liveSpace).also { participantsDialog = it }
                )
            }
        }
        participantButton.style = 850
        participantButton.withLeftPaddingRes(R.dimen.pixel_16dp)
        participantButton.withRightPaddingRes(R.dimen.pixel_8dp)
        bottomBarComponent.setLeftComponent(participantButton)

        // Attach the right component to the bottomBarComponent
        onSetupComposerBar()
        bottomBarComponent.setRightComponent(composer)
    }

    override fun onSetupComposerBar() {
        super.onSetupComposerBar()
        composer.model.apply {
            supportAtMentions = false
            supportAttachments = false
            setHintTextRes(R.string.add_comment)
        }
    }

    override fun onResume() {
        super.onResume()
        // Play and pause do nothing until startVideo's render callback has created the view.
        if (videoStarted) {
            videoView?.play()
        }
    }

    override fun onPause() {
        if (videoStarted) {
            videoView?.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (joinedAsViewer) {
            liveSpace.removeOnPropertyChangedCallback(observer)
            liveSpace.leaveAsViewer(MBApplication.getMainActivity(), User.current().id)
        }
        super.onDestroy()
    }

    override fun getConversation(): Conversation = conversation

    override fun getBackgroundColor() = MNColor.transparent

    override fun onHandleUserProfileClick(id: Long) {
        // No-op
    }

    override fun shouldShowTypingIndicator(): Boolean = false

    private fun startVideo(url: String, aspectRatio: Float) {
        // Base component setup is delayed until the conversation is fetched; the list is then
        // marked dirty so it re-renders with that conversation.
        super.onSetupComponents()
        recycler.model.markDirty()
        refreshParticipantCount()

        // The video is built after the composer renders so its height can be subtracted. For
        // example, a 2400px screen with a 160px composer gives a 2240px video area; if rootView is
        // null, the full screen height is used. The check stops repeated render callbacks from
        // creating a second view.
        composer.setOnRenderComplete {
            if (!videoStarted) {
                val bottomBarHeight = composer.rootView?.height ?: 0
                val video = LiveVideoView.createWithBestMatch(
                    requireContext(),
                    url,
                    aspectRatio,
                    Config.getScreenWidth(),
                    Config.getScreenHeight() - bottomBarHeight
                ).apply {
                    // A playback error shows a generic error dialog, and dismissing it leaves the
                    // screen through onDismiss.
                    setOnVideoErrorHandler {
                        DialogUtil.showError {
                            onDismiss.run()
                        }
                    }
                }
                videoView = video
                setCustomBackground(
                    video,
                    Config.getScreenWidth(),
                    Config.getScreenHeight() - bottomBarHeight
                )
                videoStarted = true
            }
        }
    }

    /**
     * Reached from property id 1. Closes the participants dialog if one was opened, shows an info
     * dialog that calls onDismiss, and replaces the video with the grey background. It then
     * empties the body and footer so no comments or controls remain.
     */
    internal fun onVideoEnded() {
        participantsDialog?.dismiss()
        DialogUtil.showInfo(getStringResource(R.string.live_video_ended)) {
            onDismiss.run()
        }
        clearCustomBackground()
        setBackgroundColor(MNColor.grey_1)

        clearBodyComponents()
        clearFooterComponents()
    }

    /**
     * Called once when the video starts and again for every property id 0 change; markDirty makes
     * the button redraw with the new abbreviated count.
     */
    internal fun refreshParticipantCount() {
        // Update the participant button
        participantButton.model.title = liveSpace.abbreviatedCount
        participantButton.model.markDirty()
    }
}
