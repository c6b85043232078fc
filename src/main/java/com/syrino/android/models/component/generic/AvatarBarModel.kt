/*
 * Holds avatar bar settings: full names and see-more toggles, a background color, the avatar
 * source and the click listeners. Sources supply avatars through the Avatar interface, which
 * exposes only a name. Each field changes only through its setter, and no setter re-renders by
 * itself.
 */
package com.syrino.android.models.component.generic

import android.view.View
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction

/**
 * One avatar of the bar.
 */
interface Avatar {
    val avatarName: String
}

interface AvatarDataSource {
    val avatars: List<Avatar>
}

class AvatarBarModel : BaseComponentModel<AvatarBarModel>() {
    var showFullName = false
        private set
    var showSeeMore = false
        private set
    var backgroundColor = 0
        private set
    var dataSource: AvatarDataSource? = null
        private set
    var avatarClickListener: ((View, Avatar) -> Unit)? = null
        private set
    var seeMoreClickListener: MNAction? = null
        private set

    fun setShowFullName(show: Boolean) {
        showFullName = show
    }

    fun setShowSeeMore(show: Boolean) {
        showSeeMore = show
    }

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    fun setDataSource(source: AvatarDataSource) {
        dataSource = source
    }

    fun setOnAvatarClickListener(listener: (View, Avatar) -> Unit) {
        avatarClickListener = listener
    }

    fun setOnSeeMoreClickListener(listener: MNAction) {
        seeMoreClickListener = listener
    }
}
