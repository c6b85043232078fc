/*
 * Lists members matching a search term, for starting a chat. Setup reads the selection mode and
 * saved term from the fragment arguments and wires the search bar to reload. When no term is
 * saved, it loads all members at once. Each load replaces every row, but the picked map outlives
 * reloads. So in mode 2, picks made under one term are kept when the term changes, and rows for
 * them show the tick again.
 */
package com.syrino.android.views.fragments.chat

import com.syrino.android.R
import com.syrino.android.models.component.generic.SearchBarModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Person
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.SearchBarComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.utils.DialogUtil
import java.net.URLEncoder

/**
 * Picks members to chat with among those matching the term. In selection mode 1 a tap opens a pair
 * chat; in mode 2 taps pick several and the title's add icon opens a chat with them.
 */
class ConversationMemberFragment : FullComponentFragment() {
    private val title = TitleComponent(TitleModel.createFor(this))
    private val searchBar = SearchBarComponent(SearchBarModel())
    private val members = ContainerComponent.create()
    /**
     * Picked members keyed by id. Kept across reloads and read by the title's add icon.
     */
    private val picked = mutableMapOf<Long, PersonThinData>()

    override fun onSetupComponents() {
        // Any value other than 2 behaves as mode 1, since only equality with 2 is tested.
        val selectionMode = HackUtil.getArgumentSafe(this, "selection_mode", 1)
        title.model.setTitle(R.string.add_a_chat)
        if (selectionMode == 2) title.model.setPrimaryRightIcon(R.drawable.add_boxed_fill_24) {
            // Members go in the order they were picked, because mutableMapOf keeps insertion
            // order; with none picked, the list is empty.
            PairConversationDetailFragment.launchForMembers(picked.values.map { Person.create(it) })
        }
        title.attachToFragment(this)
        // A saved term is signalled by the search bar as it shows; without one, all members load.
        searchBar.model.searchTerm = HackUtil.getArgumentSafe(this, "search_term", "")
        searchBar.model.setOnNewSearchTermListener { load(it.searchTerm, selectionMode) }
        addHeaderComponent(searchBar)
        addBodyComponent(members)
        if (searchBar.model.searchTerm.isBlank()) load("", selectionMode)
    }

    private fun load(term: String, selectionMode: Int) =
        NetworkPresenter.request<List<PersonThinData>>(this, "GET", "members?term=${URLEncoder.encode(term, "UTF-8")}", null, { list ->
            members.clearChildren()
            list.forEach { member ->
                val row = TextComponent(TextModel()).withDefaultHorizontalMargins()
                // Rebuilds the row text from the picked map, so a toggle can relabel the row; a
                // picked "Ann Lee" reads "✓ Ann Lee".
                val label = { row.model.text = (if (member.id in picked) "✓ " else "") + member.fullName }
                label()
                row.model.setOnClickHandler {
                    if (selectionMode == 2) {
                        // remove returns null only when the member was not picked, so one tap
                        // picks and the next tap unpicks.
                        if (picked.remove(member.id) == null) picked[member.id] = member
                        label()
                        // The row is marked changed after its text is rebuilt.
                        row.model.markDirty()
                    } else {
                        // In mode 1 a tap goes straight to a pair chat with that member.
                        PairConversationDetailFragment.launchForMember(member)
                    }
                }
                members.addChild(row)
            }
        }, { DialogUtil.showError(it) })

    companion object {
        @JvmStatic
        fun create(searchTerm: String, selectionMode: Int) = ConversationMemberFragment().also {
            // Both values are stored as arguments, which onSetupComponents reads back.
            HackUtil.attachFragmentArgs(it, mapOf("search_term" to searchTerm, "selection_mode" to selectionMode))
        }
    }
}
