/*
 * Builds the chat screen from components. The headers are a title bar, a bar of member presence
 * avatars and a search bar. The body is a conversation list that pages from the shared
 * Conversations store through one ComponentAdapter. onSetupComponents must run before onResume or
 * onUpdateFragmentView, because both use the lateinit adapter it creates. A new search term or a
 * pull to refresh sets the store's term where needed, clears the store and shows the refresh
 * spinner; fetch callbacks then stop the spinner or move the scroll position. Search mode swaps
 * which header bar is visible and which empty-state component the list shows.
 */
package com.syrino.android.views.fragments.chat

import android.content.Intent
import android.view.Gravity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.IconGroupModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.SearchBarModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.data.people.MemberPresence
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.component.generic.AvatarBarComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.IconGroupComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.SearchBarComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.widgets.SpaceDecoration

import timber.log.Timber

class ConversationListFragment : FullComponentFragment()
{
    /**
     * The header and body components are built when the fragment is constructed, but they are only
     * configured and added in onSetupComponents.
     */
    private val titleComponent = TitleComponent(TitleModel.createFor(this))
    private val presenceBar = AvatarBarComponent(AvatarBarModel())
    private val searchBar = SearchBarComponent(SearchBarModel())
    private val conversationList = RecyclerComponent(RecyclerModel())

    /**
     * Assigned in onSetupComponents; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ComponentAdapter<Conversation>

    override fun onUpdateFragmentView(intent: Intent?)
    {
        super.onUpdateFragmentView(intent)

        // A refresh intent updates both parts of the screen: the presence bar is marked for redraw
        // and every conversation row is rebound.
        presenceBar.model.markDirty()
        adapter.notifyDataSetChanged()
    }

    /**
     * The direction -1 checks upward and 1 checks downward. RecyclerView returns false when the
     * content cannot move further that way, for example -1 at the very top.
     */
    override fun canScrollUp(): Boolean = conversationList.recycler.canScrollVertically(-1)
    override fun canScrollDown(): Boolean = conversationList.recycler.canScrollVertically(1)

    override fun onResume()
    {
        super.onResume()

        adapter.notifyDataSetChanged()
        // The same adapter is set on the list model again after resume, and the data is refreshed
        // first so the reattached list shows current rows.
        conversationList.model.adapter = adapter
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // The store outlives this screen, so its listener is released with it.
        Conversations.setConversationUpdatedListener {}
    }

    override fun onSetupComponents()
    {
        // Rows are rendered by the two registered binders. Page results come back through
        // onPageFetched and errors through onFetchError.
        adapter = ComponentAdapter.create(this, Conversations, requireContext())
        adapter.registerComponentBinder(PairConversationBinder())
        adapter.registerComponentBinder(GroupConversationBinder())
        adapter.setPostFetchEventHandlers(::onPageFetched, ::onFetchError)

        // Any change reported by the store rebinds the whole list. onDestroy replaces this
        // listener with an empty lambda.
        Conversations.setConversationUpdatedListener {
            onConversationsUpdated()
        }

        titleComponent.model.apply {
            setTitle(R.string.chat)
            toggleShadow(false)
            setCustomStyle(getColor(R.color.grey_1), false)
            setColorStyle(201)
            setCornerStyle(0)
            setPrimaryLeftAsDrawer()
            // The add icon opens the member picker seeded with the text currently in fieldInput,
            // even when search mode is off.
            setPrimaryRightIcon(R.drawable.add_boxed_fill_24) {
                showConversationMembers(searchBar.b.fieldInput.text.toString())
            }
            setSecondaryRightAsSearch(::onSearchToggleClick)
        }
        titleComponent.attachToFragment(this)

        presenceBar.model.apply {
            // The bar stays busy until the first presence page settles. Success calls markDirty
            // then markIdle, and failure calls only markIdle, so the busy state ends on both
            // paths.
            markBusy()
            setShowFullName(true)
            setShowSeeMore(true)
            setBackgroundColor(getColor(R.color.grey_1))
            setDataSource (MemberPresence.createForNetwork().apply {
                setDataChangedHandler {
                    markDirty()
                }
                registerPresenceMonitoring()
                fetchNext(this@ConversationListFragment, { markDirty(); markIdle() }, { markIdle() })
            })
            // Only an AvatarMember with a non-null person opens a profile. Any other avatar is
            // skipped by the safe cast and the let.
            setOnAvatarClickListener { _, avatar ->
                (avatar as? AvatarMember)?.person?.let { ProfileFragment.createForUser(it.id).show() }
            }
            setOnSeeMoreClickListener {
                showConversationMembers(searchBar.b.fieldInput.text.toString())
            }
        }
        addHeaderComponent(presenceBar)

        // The search bar is added as a header after presenceBar, and setSearchMode decides which
        // of the two is visible.
        setupSearchBar()

        conversationList.model.apply {
            adapter = this@ConversationListFragment.adapter
            // Pull to refresh uses reloadConversations, the same path that a new search term
            // takes.
            setOnRefreshListener {
                Timber.d("Refreshing Conversations (Pull To Refresh)")
                reloadConversations()
            }
            setMatchParentHeight()
            layoutManager = LinearLayoutManager(this@ConversationListFragment.context)
            setItemDecorator(SpaceDecoration(getDp(R.dimen.pixel_1dp), true))
            alignEmptyStateComponentToParentTop()
            // The list starts with the default empty state, and setSearchMode swaps it for a
            // no-results text and back.
            emptyStateComponent = createEmptyStateComponent()
            setEnableNestedScrolling(true)
        }
        addBodyComponent(conversationList)
    }

    private fun setupSearchBar()
    {
        searchBar.model.apply {
            setShowBackArrow(true)
            setShowWithFocus(true)
            setOnBackArrowClickListener(::onSearchBackArrowClick)

            // Restores the mode from a term the model already holds. A non-blank term keeps the
            // search bar shown and the presence bar gone.
            if (searchTerm.isBlank()) {
                setSearchMode(false)
            } else {
                setSearchMode(true)
            }

            // Every new term, including an empty one, is passed to the store and triggers a
            // reload. An empty term also turns on hide-on-clear.
            setOnNewSearchTermListener { model ->
                setHideOnClear(model.searchTerm.isEmpty())
                Conversations.setSearchTerm(model.searchTerm)
                reloadConversations()
            }
        }

        addHeaderComponent(searchBar)
    }

    private fun onSearchBackArrowClick(model: SearchBarModel)
    {
        // Shows the search icon again after onSearchToggleClick hid it. The store's term is
        // cleared so the reload is unfiltered.
        titleComponent.model.toggleSecondaryRightVisible()
        setSearchMode(false)
        Conversations.setSearchTerm("")
        reloadConversations()
    }

    private fun setSearchMode(isActive: Boolean)
    {
        if (isActive) {
            conversationList.model.apply {
                emptyStateComponent = TextComponent.create(R.string.no_results, 3145728).withTopMarginRes(R.dimen.pixel_16dp)
                        .setHorizontalAlignment(1)
                markDirty()
            }
            // The search bar and the presence bar are never visible together: each branch shows
            // one and hides the other.
            searchBar.model.show()
            presenceBar.model.gone()
        } else {
            conversationList.model.apply {
                emptyStateComponent = createEmptyStateComponent()
                markDirty(false)
            }

            searchBar.model.gone()
            presenceBar.model.show()
        }
    }

    /**
     * At the top (first fully visible row 0) or with no rows laid out (NO_POSITION), only the
     * refresh spinner is stopped. Otherwise the list scrolls to itemCount - page - 1, e.g. 40
     * items on page 2 scrolls to position 37.
     */
    private fun onPageFetched(page: Int) {
        val firstVisibleItem = (conversationList.recycler.layoutManager as LinearLayoutManager)
                .findFirstCompletelyVisibleItemPosition()

        if (firstVisibleItem == RecyclerView.NO_POSITION || firstVisibleItem == 0) {
            if (conversationList.isRecyclerRefreshing) {
                conversationList.toggleRecyclerRefreshing(false)
            }
        } else {
            conversationList.recycler.scrollToPosition(adapter.itemCount - page - 1)
        }
        // Runs after both branches, so rows from the new page are drawn whether or not the list
        // scrolled.
        adapter.notifyDataSetChanged()
    }

    private fun onConversationsUpdated()
    {
        adapter.notifyDataSetChanged()
    }

    private fun onFetchError(error: CommandError)
    {
        // The spinner is stopped before the dialog appears. Dismissing the error then navigates
        // back from this screen.
        if (conversationList.isRecyclerRefreshing) {
            conversationList.toggleRecyclerRefreshing(false)
        }
        DialogUtil.showError(error) { goBack() }
    }

    private fun goBack() = FragmentNavigator.handleBackPressed()

    private fun createEmptyStateComponent() : ContainerComponent
    {
        // A new container is built on each call. Its button opens the member picker the same way
        // as the title bar's add icon.
        val containerComponent = ContainerComponent(ContainerModel().setWhiteAlpha15Color()).setStyle(20).withMarginsRes(R.dimen.pixel_15dp)
        containerComponent.addChild(
                IconGroupComponent(IconGroupModel().setIconGravity(Gravity.CENTER).addIconResId(R.drawable.chat_fill_24))
                        .setSize(32).setColor(2)
                        .withBottomMargin(getDp(R.dimen.pixel_10dp)))
        containerComponent.addChild(
                TextComponent(TextModel().setText(R.string.conversation_list_empty_state_text)).setHorizontalAlignment(1)
                        .withHorizontalMargins(getDp(R.dimen.pixel_50dp)).withBottomMargin(getDp(R.dimen.pixel_10dp))
                        .setStyle(3145728))
        containerComponent.addChild(
                ButtonComponent(ButtonModel().setTitle(R.string.add_a_chat).setOnClickHandler {
                    showConversationMembers(searchBar.b.fieldInput.text.toString())
                })
                        .setStyle(105).setHorizontalAnchor(1).withHorizontalMargins(getDp(R.dimen.pixel_50dp)))
        return containerComponent
    }

    private fun reloadConversations()
    {
        // The guard keeps an already running spinner from being toggled again. The store is then
        // emptied and the list model is told its data changed.
        if (!conversationList.isRecyclerRefreshing) {
            conversationList.toggleRecyclerRefreshing(true)
        }
        Conversations.clear()
        conversationList.model.notifyDataSetChanged()
    }

    private fun showConversationMembers(searchTerm: String)
    {
        // The picker's selection mode depends on the current community: 2 when feature 253 is
        // enabled, otherwise 1.
        ConversationMemberFragment.create(
                searchTerm,
                selectionMode = if (Community.current().isFeatureEnabled(253)) 2 else 1
        ).show()
    }

    private fun onSearchToggleClick(model: IconGutterModel)
    {
        // This reverses onSearchBackArrowClick. The search header is shown and the search icon is
        // hidden until the back arrow is pressed.
        setSearchMode(true)
        titleComponent.model.toggleSecondaryRightInvisible()
    }
}
