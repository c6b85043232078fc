/*
 * Drives a TableOfContentsComposite from a CourseState. It sets the composite's item count, its
 * progress button and its "see more" state, then binds each row on demand through a pre-render
 * callback. The fluent setters must run before populateData, which reads them, and bindListItem
 * reads them again for every row. Each bound row picks an item from the course content's flat list
 * and gets a style, icons, a badge and click handlers. Clicks lead to ContentController,
 * CourseHelper, a popup or a deep link, and the isNavigating flag ignores further taps until a
 * success or error handler clears it.
 */
package com.syrino.android.views.component.composite

import android.annotation.SuppressLint
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.MenuItemModel
import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.data.CourseContent
import com.syrino.android.models.data.CourseState
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.link.DeepLinkResult
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.MenuItemComponent
import com.syrino.android.views.component.generic.ProgressButtonComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.about.plans.FullTableOfContentsPopup
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

/**
 * Holds no copy of course data: spaceInfo, courseId and courseContent are read through courseState
 * on each access, so the next bind sees any change in state.
 */
class TableOfContentsDriver(private val courseState: CourseState,
                            private val tableOfContentsComposite: TableOfContentsComposite) {

  //region Members
  //---------------------------------------------------------------------------------------------
  private var removeLastItemBottomMargin = false
  private var viewingMode                = TableOfContentsViewingMode.FULL
  /**
   * Set before an asynchronous navigation starts and cleared in that navigation's success and
   * error callbacks. While it is true, row clicks and expansion toggles are ignored, which blocks
   * double taps.
   */
  private var isNavigating               = false
  private var backgroundStyle            = 0
  private var showCurrentProgress        = true

  private val spaceInfo: SpaceInfo get() = courseState.spaceInfo
  private val courseId: Long get() = spaceInfo.spaceId
  private val courseContent: CourseContent get() = courseState.courseContent
  //---------------------------------------------------------------------------------------------
  //endregion

  //region Initialization
  //---------------------------------------------------------------------------------------------
  fun populateData(rerender: Boolean = false) {
    // The pre-render listener must be attached before any rendering, since every row's content
    // comes from bindListItem.
    tableOfContentsComposite
      .setBackgroundStyle(backgroundStyle)
      .setOnItemPreRenderListener(::bindListItem)

    // The count depends on viewingMode and showCurrentProgress. Changing either setter afterwards
    // does nothing until populateData runs again.
    tableOfContentsComposite.model.itemCount = courseContent.totalNumberOfItemsToDisplay(viewingMode,showCurrentProgress)
    updateProgressButton()

    // Only partial modes get a see-more listener, and the content decides whether the button
    // shows. Every other mode forces it hidden.
    if (isAnyPartialMode) {
      tableOfContentsComposite.setSeeMoreClickListener (::onSeeMoreClicked)
      tableOfContentsComposite.model.showSeeMore = courseContent.shouldDisplaySeeMoreInPartialView()
    } else {
      tableOfContentsComposite.model.showSeeMore = false
    }

    // With rerender false, only model state changes here and nothing is drawn.
    if (rerender) {
      tableOfContentsComposite.renderAndPopulate()
    }
  }

  /**
   * Fluent setters store a value and return this for chaining. Each value is read later, in
   * populateData and during row binding.
   */
  fun setShowCurrentProgress(showCurrentProgress: Boolean): TableOfContentsDriver {
    this.showCurrentProgress = showCurrentProgress
    return this
  }

  fun setViewingMode(mode: Int): TableOfContentsDriver {
    this.viewingMode = mode
    return this
  }

  fun setLastItemRemoveBottomMargin(removeMargin: Boolean): TableOfContentsDriver {
    this.removeLastItemBottomMargin = removeMargin
    return this
  }


  fun setBackgroundStyle(backgroundStyle: Int): TableOfContentsDriver {
    this.backgroundStyle = backgroundStyle
    return this
  }
  //---------------------------------------------------------------------------------------------
  //endregion

  //region Binders
  //---------------------------------------------------------------------------------------------
  private fun updateProgressButton() {
    var imageUrl = courseState.currentPostImageUrl
    var contextTitle = courseState.currentPostContextTitle
    var title = courseState.currentPostTitle
    val progress = spaceInfo.overallCourseProgress
    val hasVideo = courseState.currentPostVideoFlag
    var isClickable = true
    var style = 0

    // There are three outcomes. An active post that is not completed keeps the current-post texts,
    // style 0 and a clickable button. An active but completed course switches to style 1, shows
    // the completion texts and is not clickable. No overview id or an empty current post gives
    // style 2, "coming soon" and no click.
    if (spaceInfo.hasOverviewId() && !courseState.isCurrentPostEmpty()) {
      //Course active
      if (courseState.isCourseCompleted()) {
        //All elements completed
        val lessonSiloName = CourseHelper.getLessonSiloName(courseId, StringUtil.SiloPart.SINGULAR)
        contextTitle = getStringTemplate(R.string.you_completed_every_lesson_template, lessonSiloName)
        title = getStringTemplate(R.string.notify_you_when_more_material_available_template)
        isClickable = false
        style = 1
      }
    } else {
      style = 2
      contextTitle = getString(R.string.coming_soon)
      title = getStringTemplate(R.string.notify_as_soon_material_available_template)
      isClickable = false
    }

    // The click listener captures the isClickable worked out in this call. A later change in state
    // needs updateProgressButton to run again, which happens in populateData.
    tableOfContentsComposite
      .also {
        it.model.showCurrentProgress = showCurrentProgress
        it.progressButtonStyle = style
        it.setProgressButtonClickListener { button -> onProgressButtonClicked(isClickable, button) }
      }
      .progressButtonModel
      .also {
        it.imageUrl = imageUrl
        it.title = contextTitle
        it.subTitle = title
        it.progress = progress
        it.hasVideoIcon = hasVideo

        if (isClickable) {
          it.setRightIconArrow()
        } else {
          it.clearRightIcon()
        }
      }
  }

  private fun bindListItem(component: MenuItemComponent, position: Int) {
    // With no posts and progress hidden, the row becomes the coming-soon row, and
    // bindComingSoonItem also forces the item count to 1.
    if (courseState.courseContentPosts.isEmpty() && !showCurrentProgress) {
      bindComingSoonItem(component)
      if (removeLastItemBottomMargin) {
        component.withBottomMargin(0)
      }
    } else {
      // Full mode only counts visible items
      val data = if(isFullMode) {
        courseContent.flatItemsList
          .filter{ it.isVisible }
          .get(position)
      } else {
        courseContent.flatItemsList.get(position)
      }
      bindMenuItem(data, component)
    }
  }

  private fun bindComingSoonItem(component: MenuItemComponent) {
    // This changes the composite's item count from inside a row bind, so only this one row
    // remains.
    tableOfContentsComposite.model.itemCount = 1
    component.setStyle(10)
    component.withBottomMargin(getDp(R.dimen.pixel_10dp))
    component.showBottomFadeOut(false)
    component.model.setTitle(R.string.coming_soon)
  }

  private fun bindMenuItem(data: CourseContentTinyData, component: MenuItemComponent) {
    // Style codes: 10 for a plain item, 101 for an overview or section, 111 for a completed
    // overview or section, and 11 for a completed item. The completed styles apply only in full
    // mode.
    var style = 10
    var lastItemMargin = 0

    if (data.isOverview() || data.isSection()) {
      style = 101
      if (courseState.isCompleted(data.id) && isFullMode) {
        style = 111
      }
    } else {
      if (courseState.isCompleted(data.id) && isFullMode) {
        style = 11
      }
    }

    component.setStyle(style,false)
    component.setLeftIconStyle(3)
    component
      .model
      .also { model ->
        if (isFullMode) {
          // The left indicator marks the current post only while it is not completed.
          model.isLeftIndicatorVisible = courseState.currentPostId == data.id && !courseState.isCompleted(data.id)
          // The order of checks matters. Completion is tested before lock, so an item that is both
          // completed and locked shows the completion icon. Overviews never get a completion icon
          // and fall through to the later branches.
          if (courseState.isCompleted(data.id) && !data.isOverview()) {
            // Item is completed
            component.setLeftIconStyle(1)
            if (data.isSection()) {
              model.setLeftIconCompleteNonFilled()
            } else {
              model.setLeftIconCompleteFilled()
            }
          } else if (courseState.isLocked(data.id)) {
            // Item is locked
            if (data.isSection()) {
              component.setLeftIconStyle(2)
            }
            model.setLeftIconLock()
          } else if (data.isOverview()) {
            model.clearLeftIcon()
          } else if (data.isSection()) {
            model.clearLeftIcon()
          } else if (data.isVideo) {
            model.setLeftIconVideo()
          } else if (data.isLesson()) {
            model.setLeftIconLesson()
          }
        } else {
          // Partial and Preview mode must have left icons for lessons
          if (data.isLesson()) {
            if (data.isVideo) {
              model.setLeftIconVideo()
            } else {
              model.setLeftIconLesson()
            }
          } else {
            model.clearLeftIcon()
          }
        }
        model.title = data.title

        // Rows with children can expand only in full mode. An expanded row shows a faded up arrow,
        // and a collapsed row shows a normal down arrow.
        if (hasExpandableChildren(data)) {
          if (data.isExpanded) {
            model.setRightIcon(R.drawable.arrow_tip_up_16)
            model.isRightIconFaded = true
          } else {
            model.setRightIcon(R.drawable.arrow_tip_down_16)
            model.isRightIconFaded = false
          }
        } else {
          model.clearRightIcon()
        }

        if (hasExpandableChildren(data)) {
          model.setRightItemClickListener { model -> toggleExpansion(data, model) }
        } else {
          model.setRightItemClickListener(null)
        }

        // The preview badge needs both a preview viewing mode and preview enabled for this item.
        // Its colours come from the space theme.
        if (isAnyPreviewMode && courseState.isPreviewEnabled(data.id)) {
          model.setRightBadge(BadgeModel.createSimpleBadge(getString(R.string.preview), spaceInfo.theme.buttonColor,
            spaceInfo.theme.textOnButtonColor))
        } else {
          model.clearRightBadge()
        }

        // Each bind replaces the handler, so the handler always captures this row's current data.
        model.onClickHandler = { model -> onItemClicked(data, model) }
        component.showBottomFadeOut(isAnyPartialMode && courseContent.shouldDisplaySeeMoreForItem(data.id))
        // The margin is 0 when this is the last displayed item and removeLastItemBottomMargin is
        // set, or when the content says the item needs no margin. Otherwise it is SECTION_SPACING.
        lastItemMargin = if((courseContent.isLastDisplayedItem(viewingMode, data.id, showCurrentProgress) &&
            removeLastItemBottomMargin) || !courseContent.shouldHaveBottomMargin(data.id))
          0
        else
          SECTION_SPACING
        component.withBottomMargin(lastItemMargin)
      }
  }

  private val isFullMode: Boolean get() = TableOfContentsViewingMode.isFull(viewingMode)
  private val isAnyPreviewMode: Boolean get() = TableOfContentsViewingMode.isAnyPreview(viewingMode)
  private val isPartialMode: Boolean get() = TableOfContentsViewingMode.isPartial(viewingMode)

  private val isAnyPartialMode: Boolean get() = TableOfContentsViewingMode.isAnyPartial(viewingMode)

  private fun hasExpandableChildren(data: CourseContentTinyData) = data.hasChildren() && isFullMode
  //---------------------------------------------------------------------------------------------
  //endregion

  //region Actions
  //---------------------------------------------------------------------------------------------
  @SuppressLint("CheckResult")
  private fun toggleExpansion(data: CourseContentTinyData, model: MenuItemModel) {
    // The flag is set and cleared in one synchronous call here, so in practice this check only
    // blocks toggling while a row-click navigation is still running.
    if (isNavigating) {
      return
    }
    isNavigating = true
    // The result of toggling is handed to notifyChanges, so the composite updates the rows that
    // the expansion affected.
    courseContent
      .toggleExpansion(data)
      .also { tableOfContentsComposite.notifyChanges(it) }

    isNavigating = false
  }

  @SuppressLint("CheckResult")
  private fun onItemClicked(data: CourseContentTinyData, model: MenuItemModel) {
    if (isNavigating) {
      return
    }
    // isPartialMode is tested first, so a mode that satisfies it never reaches the preview branch.
    // Partial mode opens content for the whole space, with the table-of-contents override turned
    // on.
    if (isPartialMode) {
      isNavigating = true
      ContentController
        .selectSpaceInfo(spaceInfo)
        .withTableOfContentsOverride(true)
        .withSuccessHandler { isNavigating = false }
        .withErrorHandler { error ->
          isNavigating = false
          DialogHelper.showErrorDialog(error)
        }.go()
    } else if (isAnyPreviewMode) {
      // In preview modes, an item with preview enabled opens its post. Otherwise, partial preview
      // shows the full table-of-contents popup when see-more applies, and any other case shows the
      // join popup. Neither popup sets isNavigating.
      if (courseState.isPreviewEnabled(data.id)) {
        isNavigating = true
        ContentController
          .selectPostId(data.id)
          .withSpinner(true)
          .withSuccessHandler { isNavigating = false }
          .withErrorHandler { error ->
            isNavigating = false
            DialogHelper.showErrorDialog(error)
          }.go()
      } else if (TableOfContentsViewingMode.isPartialPreview(viewingMode) && courseContent.shouldDisplaySeeMoreInPartialView()) {
        FullTableOfContentsPopup.createForCourse(courseState).show()
      } else {
        DialogHelper.showCourseJoinPopup(spaceInfo)
      }
    } else {
      // Full mode shows a dark loading dialog, and both callbacks close it and clear the flag.
      isNavigating = true
      LoadingDialog.showDark()
      CourseHelper.handleCourseworkNavigation(
        courseId,
        data.id,
        data.promptType,
        {
          isNavigating = false
          LoadingDialog.close()
        }, { error ->
        isNavigating = false
        LoadingDialog.close()
        DialogHelper.showErrorDialog(error)
      }
      )
    }
  }

  private fun onSeeMoreClicked(button: ButtonComponent) {
    FullTableOfContentsPopup.createForCourse(courseState).show()
  }

  private fun onProgressButtonClicked(isClickable: Boolean, button: ProgressButtonComponent) {
    if (!isClickable) return
    // The button is marked busy before navigating. Each outcome, whether web success, web cancel
    // or deep-link result, marks it idle again.
    button.model.markBusy()

    val vanityLink = courseState.currentPostLink
    // HTTP links open in the in-app web UI, titled with the space's groupManagementTitle. Any
    // other link goes to DeepLinkManager, which runs it.
    if (UrlUtil.isHttpLink(vanityLink)) {
      WebUiNavigator
        .inSpace(spaceInfo)
        .custom(spaceInfo.groupManagementTitle, vanityLink)
        .show({ onNavigationSuccess(button) }, { onNavigationCancelled(button) })
    } else {
      DeepLinkManager.handleLink(
        vanityLink,
        executeDeepLink = true,
      ) { onDeepLinkResult(button, it) }
    }
  }

  private fun onNavigationSuccess(button: ProgressButtonComponent) {
    button.model.markIdle()
  }

  private fun onNavigationCancelled(button: ProgressButtonComponent) {
    button.model.markIdle()
  }

  private fun onDeepLinkResult(button: ProgressButtonComponent, result: DeepLinkResult) {
    // The button goes idle first. A failed link is then logged and shown in an error dialog.
    button.model.markIdle()
    if (!result.isSuccess) {
      Timber.d("Navigation Failure: %s", result.originalError.message)
      DialogHelper.showErrorDialog(result.originalError)
    }
  }
  //---------------------------------------------------------------------------------------------
  //endregion

  companion object {
    @JvmStatic
    val SECTION_SPACING: Int by
    lazy { getDp(R.dimen.pixel_20dp) }
  }
}
