/*
 * Shows the action bar above a space's feed and handles its four buttons: add post, ask question,
 * join live and join space. onPopulateView picks the buttons from the space's create permissions,
 * the user's membership and whether the feed has a live space, then styles the visible ones as one
 * segmented row. The click handlers set up in onInitializeLayout send the posting actions through
 * buildDraftPost. buildDraftPost tags a draft with the space and any secondary topic, and returns
 * null after showing a denial dialog for host-only topics. A successful join updates the model,
 * refreshes the drawer and host title, and renders the component again.
 */
package com.syrino.android.features.feed.headers

import android.view.View
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.databinding.ComponentFeedActionBarBinding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.lightBackgroundTransparency
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setMarginsDP
import com.syrino.android.features.feed.screens.PostFragment
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.dialogs.live.LiveBroadcastDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.ButtonView
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * All state lives in the FeedActionBarModel. This class only binds views, reacts to clicks and
 * recomputes which buttons show from that model.
 */
class FeedActionBarComponent(model: FeedActionBarModel) : BaseComponent<FeedActionBarComponent, FeedActionBarModel>(model) {
    /**
     * Binds lazily to rootView on first access, so it must not be touched before the component's
     * view exists.
     */
    private val binding: ComponentFeedActionBarBinding
            by lazy { ComponentFeedActionBarBinding.bind(rootView) }

    override fun onInitializeLayout(view: View) {
        val space = model.spaceInfo

        // Each listener gets the space read when the layout is initialized; it does not read
        // model.spaceInfo again at click time.
        binding.addPostButton.setOnClickListener { onAddPostClicked(space, this, it) }
        binding.askQuestionButton.setOnClickListener { onAskQuestionClicked(this, space, it) }
        binding.joinSpaceButton.setOnClickListener { onJoinSpaceClicked(binding.joinSpaceButton, space, this, it) }
        binding.joinLiveButton.setOnClickListener { onJoinLiveClicked(this, it) }
    }

    private fun onAddPostClicked(space: SpaceInfo, component: FeedActionBarComponent, view: View) {
        // A network space with no secondary topic opens an untagged composer. Other spaces need a
        // tagged draft, and a null draft means buildDraftPost has already shown the host-only
        // denial, so nothing more happens.
        if (space.isNetwork() && !component.model.hasSecondarySpace()) {
            if (space.canCreate("tip")) {
                PostFragment.create().show()
            } else {
                DialogHelper.showNonNativeCreateMenuDialog(space)
            }
        } else {
            component
                .buildDraftPost()
                ?.let {
                    if (space.canCreate("tip")) {
                        PostFragment.create(it).show()
                    } else {
                        // The non-native create menu gets the draft's topic tag so the chosen
                        // topic carries over.
                        DialogHelper.showNonNativeCreateMenuDialog(space, it.topicTag)
                    }
                }
        }
    }

    private fun onAskQuestionClicked(component: FeedActionBarComponent, space: SpaceInfo, view: View) {
        val post: DraftPost? = component.buildDraftPost()
        // The composer is skipped only for a non-network space with a secondary space whose draft
        // came back null. For a network space the composer opens even when the draft is null, and
        // it then uses a fresh untagged DraftPost.
        if (space.isNetwork() || component.model.hasSecondarySpace() == false || isNotNull(post)) {
            // Only a built draft is switched to question mode; the fallback DraftPost.create()
            // opens unchanged.
            post?.setupQuestion()
            PostFragment.create(
                (post ?: DraftPost.create())
            ).show()
        }
    }

    private fun onJoinSpaceClicked(button: ButtonView, spaceInfo: SpaceInfo, component: FeedActionBarComponent, view: View) {
        // Runs after the join request succeeds. Only circles swap in the returned SpaceInfo; for
        // courses the model keeps the space it already held before the component is rendered
        // again.
        val onSuccess = MNConsumer<SpaceInfo> { space ->
            if (spaceInfo.isCircle()) {
                component.model.updateSpaceInfo(space)
            }
            ToastUtil.showDefault(R.string.joined)
            MBApplication.getMainActivity().refreshDrawer()
            component.model.feedHost.refreshHostTitle()
            component.renderAndPopulate()

            button.showSpinner(false)
        }

        // The spinner starts before the request, and both the success and the error callback turn
        // it off again.
        button.showSpinner(true)
        spaceInfo.joinSpace(
            FragmentNavigator.getCurrentFragment(), onSuccess,
            { error: CommandError ->
                Timber.e("Join %s Failed: %s", spaceInfo.siloName, error.message)
                // A failure is only logged and the spinner stopped; the user sees no toast.
                button.showSpinner(false)
            })
    }

    private fun onJoinLiveClicked(component: FeedActionBarComponent, view: View) {
        // This is reached only when hasLiveSpace() put the button on screen, so the id is above
        // -1.
        FragmentNavigator.showDialog(
            LiveBroadcastDialog.createForSpace(component.model.getLiveSpaceId())
        )
    }

    override fun onPopulateView() {
        val space = model.spaceInfo

        //Text color
        val baseColor = if (space.isNetwork() || model.shouldColor()) {
            space.theme.textOnHeaderColor
        } else {
            MNColor.white
        }

        //Shadow
        binding.shadow.setLayoutParamsHeight(model.shadowHeight)

        //Container margins
        binding.container.setMarginsDP(R.dimen.pixel_15dp, R.dimen.pixel_12dp, R.dimen.pixel_15dp, R.dimen.pixel_12dp)

        //Add post button styling
        binding.addPostButton.apply {
            text = getString(R.string.add_post)
            setSize(0)
            setButtonFromStyle(840, space.theme)
            // Set dynamic colors
            setBackgroundColor(baseColor.lightBackgroundTransparency())
            setTextColor(baseColor)
        }

        //Ask Question button styling
        binding.askQuestionButton.apply {
            text = getString(R.string.ask_question)
            setSize(0)
            setButtonFromStyle(840, space.theme)
            // Set dynamic colors
            setBackgroundColor(baseColor.lightBackgroundTransparency())
            setTextColor(baseColor)
        }

        //Join Live button styling
        binding.joinLiveButton.apply {
            text = getString(R.string.join_live)
            setSize(0)
            setButtonFromStyle(840, space.theme)
            // Set dynamic colors
            setBackgroundColor(baseColor.lightBackgroundTransparency())
            setTextColor(baseColor)
        }

        //Join Space button styling
        binding.joinSpaceButton.apply {
            // Course spaces show a join label built from the space's name; every other type shows
            // the plain join text.
            text = if (space.isCourse()) {
                getStringTemplate(R.string.start_group_template, space.siloName)
            } else {
                getString(R.string.join)
            }
            setSize(1)
            setButtonFromStyle(122, space.theme)
        }

        // Join Space - Add Buttons
        if (space.isAnyOfTypes("Circle", "Course") && !space.isMember) {
            binding.joinSpaceButton.setCornerRadius(getDp(R.dimen.pixel_3dp))
            ViewHelper.showViews(binding.joinSpaceButton)
            ViewHelper.removeViews(binding.shadow, binding.addPostButton, binding.askQuestionButton, binding.joinLiveButton)
        }// All Buttons
        else if (space.canCreateAny("tip", "article", "event") &&
            space.canCreate("poll") && model.hasLiveSpace()) {
            binding.addPostButton.apply {
                // The first and last buttons of a row get the 3dp radius on opposite corner pairs,
                // and the 2dp margin keeps a gap between neighbours, so the row reads as one
                // segmented bar.
                setCornerRadius(getDp(R.dimen.pixel_3dp), 0,
                    0, getDp(R.dimen.pixel_3dp))

                setMarginsDP(0, 0, R.dimen.pixel_2dp, 0)
            }
            binding.askQuestionButton.apply {
                setMarginsDP(0, 0, R.dimen.pixel_2dp, 0)
            }
            binding.joinLiveButton.setCornerRadius(0,
                getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_3dp), 0)

            ViewHelper.showViews(binding.shadow, binding.addPostButton, binding.askQuestionButton, binding.joinLiveButton)
            ViewHelper.removeViews(binding.joinSpaceButton)
        }// Add Post - Join Live
        else if (space.canCreateAny("tip", "article", "event") && model.hasLiveSpace()) {
            binding.addPostButton.apply {
                setCornerRadius(getDp(R.dimen.pixel_3dp),
                    0,
                    0,
                    getDp(R.dimen.pixel_3dp))

                setMarginsDP(0, 0, R.dimen.pixel_2dp, 0)
            }
            binding.joinLiveButton.setCornerRadius(0,
                getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_3dp), 0)

            ViewHelper.showViews(binding.shadow, binding.addPostButton, binding.joinLiveButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.askQuestionButton)
        }// Ask Question - Join Live
        else if (space.canCreate("poll") && model.hasLiveSpace()) {
            binding.askQuestionButton.apply {
                setCornerRadius(getDp(R.dimen.pixel_3dp), 0,
                    0, getDp(R.dimen.pixel_3dp))

                setMarginsDP(0, 0, R.dimen.pixel_2dp, 0)
            }
            binding.joinLiveButton.apply {
                setCornerRadius(0, getDp(R.dimen.pixel_3dp),
                    getDp(R.dimen.pixel_3dp), 0)
            }
            ViewHelper.showViews(binding.shadow, binding.askQuestionButton, binding.joinLiveButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.addPostButton)
        }// Add Post - Ask Question
        else if (space.canCreateAny("tip", "article", "event")
            && space.canCreate("poll")) {
            binding.addPostButton.apply {
                setCornerRadius(getDp(R.dimen.pixel_3dp), 0,
                    0, getDp(R.dimen.pixel_3dp))

                setMarginsDP(0, 0, R.dimen.pixel_2dp, 0)
            }
            binding.askQuestionButton.apply {
                setCornerRadius(0,
                    getDp(R.dimen.pixel_3dp),
                    getDp(R.dimen.pixel_3dp),
                    0)
            }
            ViewHelper.showViews(binding.shadow, binding.addPostButton, binding.askQuestionButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.joinLiveButton)
        }// Add Post
        else if (
            space.canCreateAny("tip", "article", "event")) {
            binding.addPostButton.apply {
                // A lone button gets the 3dp radius on all corners.
                setCornerRadius(getDp(R.dimen.pixel_3dp))
            }
            ViewHelper.showViews(binding.shadow, binding.addPostButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.askQuestionButton, binding.joinLiveButton)
        }// Ask Question
        else if (space.canCreate("poll")) {
            binding.askQuestionButton.apply {
                setCornerRadius(getDp(R.dimen.pixel_3dp))
            }
            ViewHelper.showViews(binding.shadow, binding.askQuestionButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.addPostButton, binding.joinLiveButton)
        }// Join Live
        else if (model.hasLiveSpace()) {
            binding.joinLiveButton.apply {
                setCornerRadius(getDp(R.dimen.pixel_3dp))
            }
            ViewHelper.showViews(binding.shadow, binding.joinLiveButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.addPostButton, binding.askQuestionButton)
        }//No action
        else {
            // No posting permission and no live space: the whole container, shadow included, is
            // removed.
            ViewHelper.removeViews(binding.container)
        }
    }

    override fun onRenderLayout() { }

    /**
     * Returns null only when the secondary topic is host-only and the current user is not a host
     * of its parent space. Callers treat null as "stop", because the denial dialog has already
     * been shown here.
     */
    private fun buildDraftPost(): DraftPost? {
        val draft = DraftPost.create()
        val space = model.spaceInfo

        // Circle and Course drafts carry the space itself as a read-only placeholder tag, so it
        // cannot be changed in the composer. Other spaces start with a blank tag.
        if (space.isAnyOfTypes("Circle", "Course")) {
            draft.addTag(Tag.from(model.spaceInfo).apply {
                markAsSpacePlaceholder()
                markAsReadOnly()
            })
        } else {
            draft.addTag(Tag.create())
        }

        if (model.hasSecondarySpace()) {
            // A secondary space that is not a topic adds no tag here.
            if (model.secondarySpace.isTopic()) {
                val secondarySpace = model.secondarySpace
                //check to see if host only topic and if denied, stop creating draft
                if (secondarySpace.topic.isHostOnly && !User.current().isHostOf(secondarySpace.parentSpaceId)) {
                    DialogHelper.showHostOnlyTopicNewPostDeniedDialog(secondarySpace)
                    return null
                } else {
                    draft.addTag(Tag.from(secondarySpace))
                }
            }
        }
        // Every returned draft ends up with a topic tag: either the secondary topic or a
        // placeholder to be filled in later.
        if (!draft.hasTopicTag()) {
            draft.addTag(Tag.createTopicPlaceholder())
        }
        return draft
    }

    companion object {
        /**
         * The feed and feedHost on the new model keep their empty defaults until the caller sets
         * them. Live state and the title refresh after a join depend on them.
         */
        @JvmStatic fun forSpace(
            space: SpaceInfo,
            secondarySpace: SpaceInfo
        ) = FeedActionBarComponent(
            FeedActionBarModel().setSpaceInfo(space, secondarySpace)
        )
    }

    override fun getLayoutResource() = R.layout.component_feed_action_bar
}
