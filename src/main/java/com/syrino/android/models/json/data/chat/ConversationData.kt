package com.syrino.android.models.json.data.chat

import com.syrino.android.models.json.data.PersonThinData

/**
 * What is known of a conversation before it is loaded.
 */
class ConversationData {
    var id = -1L
    var title = ""
    var members = listOf<PersonThinData>()
}
