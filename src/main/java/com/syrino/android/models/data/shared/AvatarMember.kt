/*
 * Adapts a possibly null Person to Avatar, giving an empty name when the person is null.
 */
package com.syrino.android.models.data.shared

import com.syrino.android.models.component.generic.Avatar
import com.syrino.android.models.data.Person

class AvatarMember(val person: Person?) : Avatar {
    override val avatarName: String get() = person?.fullName.orEmpty()
}
