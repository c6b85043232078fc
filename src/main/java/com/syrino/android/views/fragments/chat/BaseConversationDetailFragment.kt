/*
 * Shows one conversation as a chat screen. onSetupComponents calls the title, header, body and
 * footer hooks in that order, then sets the title text and background; subclasses override the
 * hooks and the should/get methods to change this. Messages arrive page by page from the inner
 * MessageSource through a ComponentAdapter, and each one becomes a text row. Sending posts the
 * text with the member ids, then appends the server's reply to the same source the adapter reads.
 */
package com.syrino.android.views.fragments.chat

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.models.component.chat.ComposerModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.data.chat.Message
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.adapters.component.PagedDataSource
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.chat.ComposerComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.utils.DialogUtil

/**
 * A conversation: a title, its messages and a composer that sends to the server. The conversation
 * comes from the "conversation" argument unless a subclass gives its own.
 */
open class BaseConversationDetailFragment : FullComponentFragment() {
    val titleHeader = TitleComponent(TitleModel.createFor(this))
    val recycler = RecyclerComponent(RecyclerModel())
    val composer = ComposerComponent(ComposerModel())
    /**
     * Shared by the adapter and send. Because send appends to its items directly, the recycler has
     * to be told to refresh afterwards.
     */
    private val messages = MessageSource()
    /**
     * Footer row shown while a send is in flight. It is hidden at setup and again when the request
     * ends, whether it succeeds or fails.
     */
    private val sending = TextComponent(TextModel().apply { text = "…" })
    /**
     * Holds the plain colour, so an override of getBackgroundColor still decides what is painted.
     */
    private var backgroundColor = Color.WHITE
    /**
     * The box added by setCustomBackground, kept so it can be removed later; null while none is
     * shown.
     */
    private var customBackground: View? = null

    override fun onSetupComponents() {
        onSetupTitle()
        onSetupHeader()
        onSetupBody()
        onSetupFooter()
        updateTitle()
        // Uses getBackgroundColor rather than the field, so a subclass override takes effect.
        rootLayout.setBackgroundColor(getBackgroundColor())
    }

    open fun onSetupTitle() {
        titleHeader.model.toggleShadow(shouldShowElevation())
        titleHeader.attachToFragment(this)
    }

    open fun onSetupHeader() {}

    open fun onSetupBody() {
        val adapter = ComponentAdapter.create(this, messages, requireContext())
        adapter.registerComponentBinder(object : ComponentBinder<Message> {
            // Accepts every message, so this one binder produces all rows.
            override fun canBind(item: Message) = true
            override fun createComponent() = TextComponent(TextModel()).withDefaultHorizontalMargins()
            override fun bind(component: BaseComponent<*, *>, item: Message) {
                (component as TextComponent).model.apply {
                    // An author "Ann" with text "Hi" gives the row "Ann: Hi".
                    text = "${item.authorName}: ${item.text}"
                    setOnClickHandler { onHandleUserProfileClick(item.authorId) }
                }
            }
        })
        recycler.model.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireContext())
            // Makes the list fill the body area, which already takes the height the title and
            // footer leave.
            setMatchParentHeight()
        }
        addBodyComponent(recycler)
    }

    open fun onSetupFooter() {
        onSetupComposerBar()
        // Added before the composer, so it sits just above the input in the footer.
        addFooterComponent(sending.also { it.model.gone() })
        addFooterComponent(composer)
    }

    open fun onSetupComposerBar() {
        // The composer hands its typed text to send.
        composer.model.onSend = { send(it) }
    }

    /**
     * The other member's name for a pair chat, else the conversation's title.
     */
    open fun updateTitle() {
        titleHeader.model.setTitle(getConversation().pairedMember?.fullName ?: getConversation().title)
        titleHeader.model.markDirty()
    }

    private fun send(text: String) {
        // Read once, so both callbacks update the same object.
        val conversation = getConversation()
        if (shouldShowTypingIndicator()) sending.model.show()
        // The member ids go along with the text. On success the reply's conversationId is written
        // onto the conversation. A conversation whose id was negative (which MessageSource treats
        // as empty) then uses the server's id for later sends and page fetches.
        NetworkPresenter.request<Message>(this, "POST", "conversations/${conversation.id}/messages",
            mapOf("text" to text, "memberIds" to conversation.members.map { it.id }), {
                sending.model.gone()
                conversation.id = it.conversationId
                // Appends the reply to the source's items, then refreshes the whole list.
                messages.items += it
                recycler.model.notifyDataSetChanged()
                Conversations.notifyUpdated()
            }, {
                // The indicator is hidden on failure too, before the error is shown.
                sending.model.gone()
                DialogUtil.showError(it)
            })
    }

    override fun onResume() {
        super.onResume()
        // Subclasses can return false from shouldUpdateResume to skip this refresh.
        if (shouldUpdateResume()) recycler.model.notifyDataSetChanged()
    }

    open fun shouldUpdateResume(): Boolean = true
    open fun shouldShowElevation(): Boolean = false
    open fun shouldShowTypingIndicator(): Boolean = true
    /**
     * Falls back to Conversation.empty() when the "conversation" argument is missing.
     */
    open fun getConversation(): Conversation = HackUtil.getArgumentSafe(this, "conversation", Conversation.empty())
    open fun getBackgroundColor(): Int = backgroundColor

    open fun onHandleUserProfileClick(id: Long) = ProfileFragment.createForUser(id).show()

    fun setBackgroundColor(color: Int) {
        // Needs rootLayout, so call this only after the view has been created; before that the
        // lateinit field throws.
        backgroundColor = color
        rootLayout.setBackgroundColor(getBackgroundColor())
    }

    /**
     * A box of the given size behind the messages, with the view centred in it at its own size.
     */
    fun setCustomBackground(view: View, width: Int, height: Int) {
        // Removes any earlier box first, so at most one custom background exists.
        clearCustomBackground()
        val box = FrameLayout(requireContext()).also { customBackground = it }
        // The view keeps its own layout width and height when it has them; otherwise it takes the
        // box size. For example, a view without layout params in a 300×200 box is laid out at
        // 300×200, centred.
        box.addView(view, FrameLayout.LayoutParams(view.layoutParams?.width ?: width, view.layoutParams?.height ?: height, Gravity.CENTER))
        // Index 0 puts the box under the body's other children, so it is drawn behind the message
        // list.
        bodyArea.addView(box, 0, FrameLayout.LayoutParams(width, height))
    }

    fun clearCustomBackground() {
        customBackground?.let { bodyArea.removeView(it) }
        customBackground = null
    }

    private inner class MessageSource : PagedDataSource<Message>() {
        override fun fetchPage(handler: SubscriptionHandler, page: Int, onSuccess: (List<Message>) -> Unit, onError: (CommandError) -> Unit) {
            // The id is read per page, so an id written back by send is used for the following
            // pages.
            val id = getConversation().id
            // A negative id means there is no conversation on the server yet, so the page is empty
            // and no request is made.
            if (id < 0) onSuccess(listOf())
            else NetworkPresenter.request(handler, "GET", "conversations/$id/messages?page=$page", null, onSuccess, onError)
        }
    }

    companion object {
        /**
         * Stores the conversation under the "conversation" argument, which getConversation reads
         * back.
         */
        @JvmStatic
        fun beginCreate(conversation: Conversation) =
            BaseConversationDetailFragment().also { HackUtil.attachFragmentArg(it, "conversation", conversation) }
    }
}
