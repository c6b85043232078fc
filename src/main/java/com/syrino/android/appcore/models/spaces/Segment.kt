/*
 * An ownable space built from SpaceInfo, with feed tracking inherited.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.data.SpaceInfo

class Segment(data: SpaceInfo) : OwnableSpace<SpaceInfo>(data)
