/*
 * Plain chat message holder; -1 ids and empty strings mark unset fields.
 */
package com.syrino.android.models.data.chat

class Message {
    var conversationId = -1L
    var authorId = -1L
    var authorName = ""
    var text = ""
}
