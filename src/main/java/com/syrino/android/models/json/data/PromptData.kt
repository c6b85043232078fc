package com.syrino.android.models.json.data

/**
 * A profile prompt. State 1 incomplete, 2 in transition, 3 complete.
 */
class PromptData {
    var title = ""
    var isLargeSize = false
    var state = 1
}
