/*
 * Holds the session user's id, name, hosted spaces, memberships and blacklisted members, and
 * answers membership questions by looking up ids in those lists.
 */
package com.syrino.android.models.data

import com.syrino.android.managers.app.AppSession

class User {
    var id = -1L
    var fullName = ""
    var hosts = listOf<Long>()
    var memberships = mutableListOf<Long>()
    var blacklist = mutableListOf<Long>()

    fun isHostOf(spaceId: Long): Boolean = spaceId in hosts

    fun isMemberOf(spaceId: Long, type: String): Boolean = spaceId in memberships

    fun hasBlacklistedMember(memberId: Long): Boolean = memberId in blacklist

    companion object {
        @JvmStatic
        fun current(): User = AppSession.currentUser

        @JvmStatic
        fun hasCurrent(): Boolean = AppSession.hasSession
    }
}
