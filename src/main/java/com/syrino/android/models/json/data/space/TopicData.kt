/*
 * Topic space data with a parent id, which is -1 when unset, and a host-only flag.
 */
package com.syrino.android.models.json.data.space

import com.syrino.android.appcore.models.spaces.SpaceData

class TopicData : SpaceData {
    override var id = -1L
    var parentId = -1L
    var isHostOnly = false
}
