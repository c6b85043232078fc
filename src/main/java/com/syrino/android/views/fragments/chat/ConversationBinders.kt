package com.syrino.android.views.fragments.chat

import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.TextComponent

/**
 * A row of a conversation; a tap opens its chat.
 */
abstract class ConversationBinder : ComponentBinder<Conversation> {
    override fun createComponent() = TextComponent(TextModel()).withDefaultHorizontalMargins()

    override fun bind(component: BaseComponent<*, *>, item: Conversation) {
        (component as TextComponent).model.apply {
            text = "${title(item)}\n${item.lastMessage}"
            setOnClickHandler { PairConversationDetailFragment.beginCreate(item) { it.show() } }
        }
    }

    abstract fun title(item: Conversation): String
}

/**
 * A pair chat, titled with the other member's name.
 */
class PairConversationBinder : ConversationBinder() {
    override fun canBind(item: Conversation) = item.isSingleUser
    override fun title(item: Conversation) = item.pairedMember?.fullName.orEmpty()
}

/**
 * A group chat, titled with its title and number of members.
 */
class GroupConversationBinder : ConversationBinder() {
    override fun canBind(item: Conversation) = !item.isSingleUser
    override fun title(item: Conversation) = "${item.title} (${item.members.size})"
}
