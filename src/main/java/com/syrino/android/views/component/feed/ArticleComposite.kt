/*
 * Builds and fills the views for an article post card, both as a compact feed card and as a full
 * detail page. onSetupComponents creates each child component once, and creates the course-related
 * ones only in detail mode. onPopulateView then clears the outer container and adds the children
 * again in order for the current post. For a course lesson in a course the current user belongs
 * to, detail mode records progress, fetches the next post and rebuilds the course area through
 * updateCourseActions. A failed network call stores a retry action, which showRetry renders as a
 * reload card; nextPost, retryAction and visitedOnce are shared across these callbacks.
 */
package com.syrino.android.views.component.feed

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.models.component.content.detail.ActionCardModel
import com.syrino.android.models.component.content.detail.MemberAttributionCardModel
import com.syrino.android.models.component.content.detail.PostNavigationCardModel
import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.component.generic.HtmlModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.content.detail.ActionCardComponent
import com.syrino.android.views.component.content.detail.MemberAttributionCardComponent
import com.syrino.android.views.component.content.detail.PostNavigationCardComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Article Card UI Rendering
 * A collection of components that renders an [ArticleCard]
 *
 * This class inherits from:
 * @see PostCardComposite
 *
 */
class ArticleComposite(
    model: ArticleCompositeModel
) : PostCardComposite<ArticleComposite, ArticleCompositeModel, ArticleCard>(model)
{
    //region Components
    private lateinit var storyContainer : ContainerComponent
    private lateinit var topSpacer : DividerComponent
    private lateinit var titleText : TextComponent
    private lateinit var bodyText : TextComponent
    private lateinit var webView : HtmlComponent
    private lateinit var coursesContainer : ContainerComponent
    private lateinit var coursesPlaceholder : PlaceholderComponent
    /**
     * One card reused as the reload card in showRetry and as the busy indicator in markProgress.
     * The lesson's own action card is a new ActionCardComponent built on each updateCourseActions
     * call.
     */
    private lateinit var lessonActionCard : ActionCardComponent
    private lateinit var nextLessonNavigation : PostNavigationCardComponent
    private lateinit var bottomMemberAttribution : MemberAttributionCardComponent
    private lateinit var bottomSpacer : DividerComponent
    //endregion

    //region State
    private var retryAction : MNAction? = null
    /**
     * Set only after a successful "completed" mark on a lesson whose completion criteria include
     * "visited". It makes isLessonComplete true before CourseHelper reports the lesson as
     * completed.
     */
    private var visitedOnce : Boolean = false

    /**
     * Starts as an empty PostData and is replaced by the next post from getMorePosts. While it is
     * empty, updateNextLesson shows a completion message and a completed action card is disabled.
     */
    private var nextPost : PostData = PostData()
    //endregion

    //region Computed
    private val courseId : Long
        get() = model.cardModel.owningSpaceId

    /**
     * Always false for a card that is not a course item. Otherwise it is true when CourseHelper
     * has the lesson completed or when visitedOnce was set in this instance.
     */
    private val isLessonComplete : Boolean
        get() = postCard.isCourseItem() && (CourseHelper.isCompleted(courseId, postCard.postId) || visitedOnce)

    /**
     * Read on every access, so each network call and delay is tied to the fragment the navigator
     * reports at the moment of the call.
     */
    private val currentFragment : MBFragment
        get() = FragmentNavigator.getCurrentFragment()

    //endregion

    //region Lifecycle
    override fun onSetupComponents() {
        super.onSetupComponents()
        val inflater = rootView.layoutInflater

        createAndAddContainer()

        // Holds the header area; addStory and addAttributionTitle fill it in onPopulateView.
        storyContainer = ContainerComponent.create().also {
            it.createView(inflater)
        }
        createStory()
        createAttributionTitle()

        topSpacer = DividerComponent.spaceDividerFullWeight().also { it.createView(inflater) }

        titleText = TextComponent(TextModel()).also { it.createView(inflater) }

        bodyText = TextComponent(TextModel()).also {
            it.createView(inflater)
            it.withTopMarginRes(R.dimen.pixel_16dp)
        }

        // The detail-only lateinit components are created only here. Every use of them below sits
        // behind isDetailMode, directly or through methods reached only from the detail branch.
        if(isDetailMode) {
            webView = HtmlComponent(HtmlModel()).also {
                it.createView(inflater)
                it.withTopMarginRes(R.dimen.pixel_16dp)
            }
            coursesContainer = ContainerComponent.createBox().also {
                it.createView(inflater)
                it.withTopMarginRes(R.dimen.pixel_40dp)
                it.withTopPaddingRes(R.dimen.pixel_40dp)
                it.withBottomPaddingRes(R.dimen.pixel_40dp)
                it.withLeftPaddingRes(R.dimen.pixel_16dp)
                it.withRightPaddingRes(R.dimen.pixel_16dp)
                it.model.setLightColor(false)
            }
            coursesPlaceholder = PlaceholderComponent.darkSpinnerPlaceholder().also {
                it.createView(inflater)
            }
            lessonActionCard = ActionCardComponent(ActionCardModel()).also {
                it.createView(inflater)
            }
            // Created with coursesContainer's root view as parent, so coursesContainer must be
            // created before this line.
            nextLessonNavigation = PostNavigationCardComponent(PostNavigationCardModel()).also {
                it.createView(inflater, coursesContainer.rootView as ViewGroup)
            }
            bottomMemberAttribution = MemberAttributionCardComponent(MemberAttributionCardModel())
            createCheerBar()
        }

        bottomSpacer = DividerComponent.spaceDividerFullWeight().also { it.createView(inflater) }
        createLocationAndDateText()
        createTags()
        createActionBar()
    }

    override fun onPopulateView() {

        // reset the container and its size
        containerComponent.clearChildren()
        // Size comes from the model each time the card is populated.
        height = model.height
        minimumHeight = model.minimumHeight

        // generic cards have a click handler
        containerComponent.setStyle(10).model.setOnClickHandler {
            onCardClicked()
        }
        containerComponent.model.setWhiteColor()
        containerComponent.renderAndPopulate()


        // per post specifics, add based on post type
        if (postCard.hasMainImage() && !isDetailMode) {
            storyContainer.setStyle(10).model
                    .setMinimumHeight(getDp(R.dimen.article_bg_image_height))
                    .setBackgroundImageUrl(postCard.headerImageUrl)
                    .setOnClickHandler {
                        if (postCard.hasVideoAttachment) {
                            VideoManager.launch(MBApplication.getMainActivity(), VideoSource.createSimpleMighty(postCard.post.mainVideoExternalAssetId))
                        } else {
                            onCardClicked()
                        }
                    }
        } else {
            storyContainer.model.clearMinimumHeight().clearBackgroundImageUrl()
        }

        // The play icon shows only on a feed card with a main image whose post is a video. It is
        // cleared otherwise for the same reuse reason.
        if (postCard.hasMainImage() && postCard.post.isVideo && !isDetailMode) {
            storyContainer.model.setIconOverlay(R.drawable.play_button_40, 40)
        } else {
            storyContainer.model.clearIconOverlay()
        }

        addStory(storyContainer)
        addAttributionTitle(storyContainer)
        containerComponent.addChild(storyContainer)

        // In detail mode tags go directly after the story. In feed mode they come after the bottom
        // spacer.
        if (isDetailMode) addTags()

        containerComponent.addChild(topSpacer)

        // Detail titles use style 12 and show every line; feed titles use style 11 and stop at two
        // lines.
        titleText.withTopMarginRes(R.dimen.pixel_16dp).withDefaultHorizontalMargins().setStyle(iff(isDetailMode, 12, 11)).model.apply {
            setOnClickHandler { onCardClicked() }
            setTextAsHtml(postCard.postTitle)
            if (isDetailMode) clearMaxLines() else setMaxLines(2)
            setOnClickHandler { onCardClicked() }
        }

        containerComponent.addChild(titleText)

        // Detail order is the web view, then the course area for an enrolled lesson or else
        // location and date, then member attribution and the cheer bar.
        if (isDetailMode) {
            addWebView()
            if (isUserEnrolled) {
                // Records a "viewed" mark, then loads the next post, then builds the course
                // actions. coursesContainer is added at once and shows a spinner placeholder
                // meanwhile, because markProgress calls showCoursesLoading when lessonActionCard
                // is not a child.
                markProgress(false) {
                    loadMorePosts {
                        updateCourseActions()
                    }
                }
                containerComponent.addChild(coursesContainer)
            } else {
                addLocationAndDateText()
            }


            // Set the bottom of the article up for attributing to the Member who authored it
            val attributedUser = if (postCard.isCourseItem()) {
                postCard.feedData.post.attributedUser
            } else {
                postCard.feedData.post.creator
            }
            bottomMemberAttribution.setStyle(2).model
                    .setThemeContext(model.cardModel.contextTheme)
                    .updateFromMember(attributedUser)
                    .setOnClickHandler {
                        Timber.d("Launching Member Profile %s", attributedUser.id)
                        FragmentNavigator.showFragment(ProfileFragment.createForUser(attributedUser.id))
                    }

            // For course items the attribution gets a 40dp gap and the owning space's tag as
            // theme, or a new Tag when there is none. Its segment is the instructor silo name in
            // singular.
            if (postCard.isCourseItem()) {
                val siloSingular = CourseHelper.getInstructorSiloName(postCard.owningSpaceId, StringUtil.SiloPart.SINGULAR)
                bottomMemberAttribution.withTopMarginRes(R.dimen.pixel_40dp).model
                        .setThemeContext(postCard.owningSpaceTag ?: Tag.create())
                        .setSegment(siloSingular)
            }



            containerComponent.addChild(bottomMemberAttribution)
            addCheerBar()
        } else {
            // Feed mode shows body text only when the simple text is not blank, and clips it to
            // three lines.
            if (postCard.articleSimpleText.isNotBlank()) {
                bodyText.withDefaultHorizontalMargins().setStyle(110).model
                        .setOnClickHandler { onCardClicked() }
                        .setMaxLines(3)
                        .setTextAsHtml(postCard.articleSimpleText)
                containerComponent.addChild(bodyText)
            }
            addLocationAndDateText()
            containerComponent.addChild(bottomSpacer)
            addTags()
            addActionBar()
        }


    }

    /**
     * CourseItemCard titles show the context title with color style 100 and the card's theme. All
     * other cards use color style 0.
     */
    override fun onSetupTitle(titleModel: TitleModel) {
        super.onSetupTitle(titleModel)

        postCard.also {
            if (it is CourseItemCard) {
                titleModel.setTitle(it.contextTitle)
                titleModel.setColorStyle(100)
                titleModel.setThemeContext(it.contextTheme)
            } else {
                titleModel.setColorStyle(0)
            }
        }
    }

    override fun onRenderLayout() {}

    //endregion

    //region WebView

    private fun addWebView() {
        // Links inside the article HTML go to UrlUtil.handleUrl, and video links open the player.
        // A course item whose completion criteria include "video" plays with the course's space
        // info; otherwise the current network's space info is used.
        webView.setCustomUrlRequestHandler { url -> UrlUtil.handleUrl(url) }.setOpenVideoHandler { videoData ->
            Timber.d("Video Link Clicked: %s", videoData)
            val spaceInfo = postCard.let {
                 if (it is CourseItemCard && it.hasCompletionCriteria("video")) {
                    CourseHelper.getState(it.owningSpaceId).spaceInfo
                } else {
                     SpaceInfo.createFromCurrentNetwork()
                }
            }
            val videoSource = VideoSource.createFromCard(spaceInfo, model.cardModel, videoData)

            // Add a callback to the video launch for markProgress
            VideoManager.launchForResult(MBApplication.getMainActivity(), videoSource) {
                // Only a fully watched video counts. If the lesson is already complete the actions
                // are refreshed. Otherwise a "completed" mark is recorded, then the actions are
                // rebuilt.
                if (it.isComplete) {
                    if (isLessonComplete) {
                        updateCourseActions()
                    } else {
                        markProgress(true) {
                            updateCourseActions()
                        }
                    }
                }
            }
        }.model
                .setJSEnabled(true)
                .setBaseUrl(postCard.shareLink)
                .setHtml(postCard.articleFullText)
                .setMimeTextHtml()
                .setTextEncodingUtf8()
                .setScrollType(0)

        // Only called from the detail branch, where webView exists.
        containerComponent.addChild(webView)
    }


    //endregion

    //region Course

    //region Course Status

    // Course actions are shown only for course items of a course the current user is a member of
    private val isUserEnrolled : Boolean
        get() {

            // Membership is checked against courseId, the card model's owning space id, with the
            // type "Course".
            return (postCard.isCourseItem() && User.current().isMemberOf(courseId, "Course"))
        }

    /**
     * Fetches the posts around this card's post id. On success it stores the next post, clears any
     * retry and runs action. On failure it stores a retry that repeats this call with the same
     * action, so a retried load resumes the original chain.
     */
    private fun loadMorePosts(action: MNAction) {
        lessonActionCard.model.markDirty()
        NetworkPresenter.getMorePosts(currentFragment, model.cardModel.postId, {
            nextPost = it.next
            retryAction = null
            action.run()
        }, {
            retryAction = MNAction { loadMorePosts(action) }
            showRetry()
        })
    }

    private fun updateCourseActions() {
        val courseItem = postCard as CourseItemCard
        // Rebuilds the course area from empty on each call in this order: action card, spacer,
        // next-lesson card, then an extra spacer for manual completion.
        coursesContainer.clearChildren()

        val spaceInfo = CourseHelper.getState(courseId).spaceInfo
        val isHost = spaceInfo.isHost()
        // A host always gets an action card. Any other user gets one depending on
        // hasCompletionCriteria for "visited", "button" and "video".
        val hasContent = isHost || courseItem.hasCompletionCriteria("visited", "button", "video")

        // True only for a non-host on an incomplete lesson whose criteria are exactly "button". It
        // adds a divider to the card and picks 40dp and 20dp spacers around the next-lesson card.
        val isManualComplete = !isHost && !isLessonComplete && courseItem.completionCriteria == "button"

        // Add either an ActionCard for Engaging the Content, or Padding to match the height
        coursesContainer.withTopPaddingRes(when(hasContent) {
            true -> R.dimen.pixel_10dp
            false -> R.dimen.pixel_40dp
        })

        if (hasContent) {
            val hasCompleted = isHost || isLessonComplete

            val actionCardModel = ActionCardModel().apply {
                setTitleText(CourseHelper.getActionCardTitle(courseId, courseItem, nextPost))
                setHasDivider(isManualComplete)
                setThemeContext(CourseHelper.getState(courseId).spaceInfo)
                markIdle()
            }

            val actionCardComponent = ActionCardComponent(actionCardModel).setStyle(1)

            // Branch order matters: host, then completed lesson, then pending retry, then the
            // criteria type. For example, an incomplete non-host "visited" lesson reaches the else
            // branch and records "completed". Its follow-up rebuild finds visitedOnce true and
            // takes the completed branch.
            when {
                isHost -> actionCardModel.setSubTitleText(StringUtil.getString(R.string.host_completion_subtitle))
                hasCompleted -> {
                    if (nextPost.isEmpty) {
                        actionCardModel.markDisabled()
                    }
                    actionCardModel.setStateLessonCompleted(courseId, courseItem, nextPost)
                }

                // A failed earlier call is still pending, so the reload card replaces the course
                // area.
                retryAction != null -> {
                    showRetry()
                }

                else -> {
                    when(courseItem.completionCriteria) {
                        "visited" -> {
                            markProgress(true) {
                                LoadingDialog.close()
                                updateCourseActions()
                            }
                        }
                        "video" -> {
                            // Video lessons get a stopwatch picture and no button. Completion then
                            // comes from the player callback in addWebView.
                            actionCardModel.setPictureResId(R.drawable.stopwatch_24)
                            actionCardModel.removeButton()
                            actionCardComponent.setPictureStyle(1)
                        }
                        else -> {
                            actionCardModel.setButtonText(CourseHelper.getActionCardButtonText(courseId, courseItem.post))
                        }
                    }
                }
            }

            // For a non-host who has not completed the lesson, tapping records completion, shows a
            // check and disables the card. After 1000 ms it reloads the next post and rebuilds.
            if (!isHost && !hasCompleted) {
                actionCardComponent.model.setOnClickHandler {
                    markProgress(true) {
                        actionCardModel.markIdle().setButtonImage(R.drawable.check_breakout_circle_24).markDisabled().markDirty()
                        currentFragment.runWithDelay({
                            loadMorePosts {
                                updateCourseActions()
                            }
                        }, 1000)
                    }
                }
            }

            // The card is added only when it has a title or subtitle to show.
            if (actionCardModel.titleText.isNotBlank() || actionCardModel.subTitleText.isNotBlank()) {
                coursesContainer.addChild(actionCardComponent)
            }
        } else {
            // Without an action card there is no "visited" follow-up to close the loading dialog,
            // so it is closed here.
            LoadingDialog.close()
        }

        when(isManualComplete) {
            true -> coursesContainer.addChild(DividerComponent.spaceDivider40dp())
            false -> coursesContainer.addChild(DividerComponent.spaceDivider10dp())
        }

        // The next-lesson card is always added, whatever the action card state.
        updateNextLesson()

        when(isManualComplete) {
            true -> coursesContainer.addChild(DividerComponent.spaceDivider20dp())
            false -> Unit
        }

        // Marked dirty so the rebuilt children are drawn.
        coursesContainer.model.markDirty()
    }

    private fun updateNextLesson() {
        // With no next post the card shows the course completion message in style 1, and no click
        // handler is set on it here.
        if (nextPost.isEmpty) {
            nextLessonNavigation.setStyle(1).model
                    .setMessage(CourseHelper.getNavigationCardCompletionMessage(courseId, postCard.post))
            coursesContainer.addChild(nextLessonNavigation)
            return
        }

        // The subtitle shows when the next post unlocks. Style 1 is used while it is locked and
        // style 0 once it is open.
        nextLessonNavigation.model.setPostTitle(nextPost.title)
                .setTimeUnlockedAsSubtitle(CourseHelper.getPostUnlockDate(courseId, nextPost.id))

        if (CourseHelper.isLocked(courseId, nextPost.id)) {
            nextLessonNavigation.setStyle(1)
        } else {
            nextLessonNavigation.setStyle(0)
        }

        // Tapping marks the card busy and navigates to the next lesson. On success it returns to
        // idle after a 200 ms delay. On failure it logs, shows the error and returns to idle at
        // once.
        nextLessonNavigation.model.setOnClickHandler {
            nextLessonNavigation.model.markBusy()

            CourseHelper.handleCourseworkNavigation(courseId, nextPost.id, nextPost.promptType, {
                currentFragment.runWithDelay({ nextLessonNavigation.model.markIdle() }, 200)
            }, {
                Timber.e("Failed to navigate to Coursework: %s", it.message)
                DialogUtil.showError(it)

                nextLessonNavigation.model.markIdle()
            })
        }
        coursesContainer.addChild(nextLessonNavigation)
    }

    //endregion

    //region Loading

    private fun showRetry() {
        // Does nothing when no retry is pending. Otherwise it replaces the course area with the
        // reused lessonActionCard as a reload card, and tapping it marks the card busy and runs
        // the stored retry.
        retryAction?.also { retry ->
            coursesContainer.clearChildren()
            lessonActionCard.model.apply {
                setOnClickHandler {
                    markBusy()
                    retry.run()
                }
                setTitleText(getString(R.string.something_went_wrong_reload))
                setSubTitleText(getString(R.string.reload))
                setHasDivider(false)
                markIdle().markDirty()
            }
            coursesContainer.addChild(lessonActionCard)
        }
    }

    private fun showCoursesLoading() {
        // Without a root view the placeholder uses style 4. Otherwise it takes the container's
        // current height so the area keeps its size while loading.
        if (coursesContainer.rootView == null) {
            coursesPlaceholder.setStyle(4)
        } else {
            coursesPlaceholder.setCustomHeight(coursesContainer.rootView.height)
        }

        coursesContainer.clearChildren()
        coursesContainer.addChild(coursesPlaceholder)
    }

    //endregion

    //region Network

    private fun markProgress(isCompleted: Boolean, action: MNAction) {
        // If the reload card is showing, only that card is marked busy. Otherwise the whole course
        // area becomes a spinner.
        if (coursesContainer.hasChild(lessonActionCard)) {
            lessonActionCard.model.markBusy()
        } else {
            showCoursesLoading()
        }
        // The server mark is "completed" when isCompleted is true and "viewed" otherwise.
        CourseHelper.markProgress(currentFragment, courseId, postCard.postId, if (isCompleted) "completed" else "viewed", {
            if ((postCard as CourseItemCard).hasCompletionCriteria("visited") && isCompleted) {
                visitedOnce = true
            }
            retryAction = null
            action.run()
        }, {
            // The retry repeats the mark with the same arguments and the same follow-up action.
            retryAction = MNAction { markProgress(isCompleted, action) }
            showRetry()
        })
    }

    //endregion

    //endregion
}
