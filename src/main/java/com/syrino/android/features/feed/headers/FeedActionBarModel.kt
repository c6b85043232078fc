/*
 * Holds what FeedActionBarComponent reads: the primary space, an optional secondary space, the
 * shadow height, the feed and its host. The setters return the model so calls can be chained.
 */
package com.syrino.android.features.feed.headers

import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.utils.ViewHelper

class FeedActionBarModel : BaseComponentModel<FeedActionBarModel>() {
    /**
     * Defaults to the current network until setSpaceInfo or updateSpaceInfo replaces it.
     */
    var spaceInfo: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
        private set

    var secondarySpace: SpaceInfo = SpaceInfo.empty()
        private set

    var shadowHeight = ViewHelper.VERY_HIGH_ELEVATION
        private set

    var feed = FeedInstance.empty()
    var feedInstance = FeedInstance.empty()
    var feedHost: FeedScreenHost = FeedScreenHost.EMPTY

    fun getLiveSpaceId() = feed.liveSpaceId

    fun setSpaceInfo(spaceInfo: SpaceInfo,
        secondarySpace: SpaceInfo
    ): FeedActionBarModel {
        this.spaceInfo = spaceInfo
        this.secondarySpace = secondarySpace
        return this
    }

    fun hasSecondarySpace() =
        secondarySpace.isEmpty().not()

    /**
     * True for Circle or Course spaces shown without a secondary space. The component then tints
     * its buttons with the theme's header text color instead of white.
     */
    fun shouldColor() =
        !hasSecondarySpace() && spaceInfo.isAnyOfTypes("Circle", "Course")

    fun updateSpaceInfo(spaceInfo: SpaceInfo) {
        this.spaceInfo = spaceInfo
    }

    fun setShadowHeight(height: Int): FeedActionBarModel {
        shadowHeight = height
        return this
    }

    fun hasLiveSpace(): Boolean {
        // Any id above -1 counts as a live space, so -1 hides the join live button.
        return getLiveSpaceId() > -1
    }

}
