package com.syrino.android.models.json.data

import java.io.Serializable

/**
 * A post; the no-argument post is the empty one.
 */
class PostData : Serializable {
    var id = -1L
    var title = ""
    var isVideo = false
    var mainVideoExternalAssetId = ""
    var promptType = ""
    var location = ""
    var date = ""
    var cheers = 0
    var tags = listOf<String>()
    var attributedUser = PersonThinData()
    var creator = PersonThinData()

    val isEmpty: Boolean get() = id < 0
}

/**
 * The post that follows another in its course.
 */
class MorePosts(val next: PostData)
