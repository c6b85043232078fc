/*
 * Holds the member, a segment label and the theme for an attribution card. The theme and member
 * setters return the model for chaining, the segment setter does not. The tag overload uses the
 * tag's theme.
 */
package com.syrino.android.models.component.content.detail

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.PersonThinData

/**
 * The member a post is attributed to, with their segment (such as a silo name).
 */
class MemberAttributionCardModel : BaseComponentModel<MemberAttributionCardModel>() {
    var theme = SpaceInfo.Theme()
        private set
    var member = PersonThinData()
        private set
    var segment = ""
        private set

    fun setThemeContext(theme: SpaceInfo.Theme): MemberAttributionCardModel = also { this.theme = theme }

    fun setThemeContext(tag: Tag) = setThemeContext(tag.theme)

    fun updateFromMember(member: PersonThinData): MemberAttributionCardModel = also { this.member = member }

    fun setSegment(segment: String) {
        this.segment = segment
    }
}
