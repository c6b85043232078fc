/*
 * Holds one space's fields as parsed from server data, along with type and permission checks and
 * two network calls. Type tests compare the type string exactly, so case matters. joinSpace posts
 * a join request; on success it adds the id to the current user's memberships before calling
 * onSuccess. refetch requests the space again. The nested Theme keeps colour strings and parses
 * them into colour ints on every read.
 */
package com.syrino.android.models.data

import android.graphics.Color
import com.syrino.android.appcore.models.spaces.SpaceData
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.fragments.MBFragment

/**
 * A space as the server describes it: a network, topic, segment, circle or course.
 */
class SpaceInfo : SpaceData {
    var spaceId = -1L
    var type = ""
    var spaceTitle = ""
    var siloName = ""
    var parentSpaceId = -1L
    var permissions = listOf<String>()
    var isMember = false
    var isBrandBannerOnColorEnabled = false
    var theme = Theme()
    var topic = TopicData()
    var defaultFeedSort = "latest"
    var overallCourseProgress = 0
    var overviewId = -1L
    var groupManagementTitle = ""

    override val id: Long get() = spaceId
    /**
     * segment, circle and course all return this same object.
     */
    val segment: SpaceInfo get() = this
    val circle: SpaceInfo get() = this
    val course: SpaceInfo get() = this

    /**
     * Any negative spaceId, including the default -1, counts as empty.
     */
    fun isEmpty(): Boolean = spaceId < 0
    fun isAnyOfTypes(vararg types: String): Boolean = type in types
    fun isNetwork(): Boolean = type == "Network"
    fun isTopic(): Boolean = type == "Topic"
    fun isCircle(): Boolean = type == "Circle"
    fun isCourse(): Boolean = type == "Course"
    fun isHost(): Boolean = User.current().isHostOf(spaceId)
    /**
     * Only positive ids count, so both 0 and the default -1 give false.
     */
    fun hasOverviewId(): Boolean = overviewId > 0
    fun canCreate(kind: String): Boolean = kind in permissions
    fun canCreateAny(vararg kinds: String): Boolean = kinds.any { canCreate(it) }
    fun getDefaultFeedSortEntry(): String = defaultFeedSort

    /**
     * Joins on the server; the user then counts as a member.
     */
    fun joinSpace(handler: MBFragment, onSuccess: MNConsumer<SpaceInfo>, onError: (CommandError) -> Unit) {
        NetworkPresenter.request<SpaceInfo>(handler, "POST", "spaces/$spaceId/join", null, {
            // The membership is recorded before onSuccess runs, so the callback already sees the
            // user as a member.
            User.current().memberships += spaceId
            onSuccess.accept(it)
        }, onError)
    }

    fun refetch(onSuccess: (SpaceInfo) -> Unit, onError: (CommandError) -> Unit) {
        NetworkPresenter.request(object : SubscriptionHandler {}, "GET", "spaces/$spaceId", null, onSuccess, onError)
    }

    /**
     * Colours as "#RRGGBB"; a missing header colour leaves the header uncoloured.
     */
    class Theme : java.io.Serializable {
        var header: String? = null
        var textOnHeader = "#FFFFFF"
        var button = "#3D5AFE"
        var textOnButton = "#FFFFFF"

        /**
         * Color.parseColor throws IllegalArgumentException for a malformed string, while a null
         * header returns null without any parsing.
         */
        val headerColor: Int? get() = header?.let { Color.parseColor(it) }
        val textOnHeaderColor: Int get() = Color.parseColor(textOnHeader)
        val buttonColor: Int get() = Color.parseColor(button)
        val textOnButtonColor: Int get() = Color.parseColor(textOnButton)
    }

    companion object {
        @JvmStatic
        fun createFromCurrentNetwork(): SpaceInfo = if (AppSession.hasSession) Community.current().data else empty()

        @JvmStatic
        fun empty() = SpaceInfo()
    }
}
