/*
 * Builds a pair or group conversation detail fragment, but only after a confirmation gate when
 * blocked members are involved. Every launch method leads either to the base class's beginCreate
 * or to beginCreate here. The latter routes through beginConversationFlow. Single-user
 * conversations go to openPairChat, which may offer to unblock the paired member first. Other
 * conversations go to confirmBlockedMembers, which may offer archiving instead of continuing. Only
 * when the gate passes does the deferred action build the fragment, attach the conversation as its
 * argument and hand it to the consumer; the launch methods' consumer shows it.
 */
package com.syrino.android.views.fragments.chat

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.navigation.SingleInstanceNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

@PopupNavigation
@SingleInstanceNavigation
class PairConversationDetailFragment : BaseConversationDetailFragment() {

    companion object {
        @JvmStatic
        fun beginCreate(conversation: Conversation, onConfirmed: MNConsumer<PairConversationDetailFragment>) {
            // The lambda is only run if the gate passes, so cancelling, archiving, a missing
            // paired member or a failed unblock means no fragment is ever built and onConfirmed is
            // never called.
            beginConversationFlow(conversation) {
                this.createAndDeliverFragment(onConfirmed, conversation)
            }
        }

        private fun createAndDeliverFragment(onConfirmed: MNConsumer<PairConversationDetailFragment>, conversation: Conversation) {
            val fragment = PairConversationDetailFragment()
            HackUtil.attachFragmentArg(fragment, "conversation", conversation)
            MNCallback.safeInvoke(onConfirmed, fragment)
        }

        @JvmStatic
        fun launchForMember(member: Person) {
            this.launchForMembers(arrayListOf(member))
        }

        @JvmStatic
        fun launchForMembers(members: List<Person>) {
            // Even a single member goes through beginWithMembers, so whether the pair or group
            // check applies is decided by Conversation.isSingleUser, not by which launch method
            // was used.
            this.beginCreate(Conversation.beginWithMembers(members)) { this.showFragment(it) }
        }

        private fun showFragment(fragment: PairConversationDetailFragment) {
            fragment.show()
        }

        @JvmStatic
        fun launchForMember(member: PersonThinData) {
            this.launchForMember(Person.create(member))
        }

        /**
         * This path uses the base class's beginCreate and shows the result directly, so neither
         * blocked-member check runs for partial conversations.
         */
        fun launchForPartialConversation(partialConversationData: ConversationData) {
            BaseConversationDetailFragment.beginCreate(Conversation.beginWithPartialConversation(partialConversationData)).show()
        }

        private fun beginConversationFlow(conversation: Conversation, action: MNAction) {
            // A single-user conversation checks only the paired member against the current user's
            // blacklist; the hasBlockedMembers check below is skipped for it.
            if (conversation.isSingleUser) {
                this.openPairChat(conversation, action)
                return
            }

            this.confirmBlockedMembers(conversation, action)
        }

        private fun confirmBlockedMembers(conversation: Conversation, action: MNAction) {
            // The two buttons are exclusive: archiving drops the pending action so no fragment
            // opens, while continue runs it unchanged.
            if (conversation.hasBlockedMembers) {
                // Network feature 254 adds muting to the archive action
                val shouldMute = AppSession.currentNetwork.isFeatureEnabled(254)
                // For example, with the feature on, the button shows the mute-archive label and
                // archiveConversation is told to mute after archiving.
                val buttonResource = if (shouldMute) {
                    R.string.mute_archive_button_title
                } else {
                    R.string.archive_button_title
                }

                SmallDialog.SmallDialogBuilder()
                        .withTitle(R.string.chat_with_blocked_members_text)
                        .withSubtitle(R.string.chat_with_blocked_members_title)
                        .withGutters(
                                ActionWithTitle(buttonResource) { this.archiveConversation(conversation, shouldMute) },
                                ActionWithTitle(R.string.continue_text) { this.confirmAction(action) }
                        )
                        .show()
            } else {
                MNCallback.safeInvoke(action)
            }
        }

        private fun confirmAction(onConfirmed: MNAction) {
            MNCallback.safeInvoke(onConfirmed)
        }

        private fun openPairChat(conversation: Conversation, action: MNAction) {
            val pairedMember = conversation.pairedMember
            // A null paired member ends the flow with only a debug log; the action is dropped, so
            // the caller receives no fragment and no callback.
            if (pairedMember == null) {
                Timber.d("Nil member Id. won't open the pair chat.")

                return
            }

            val memberId = pairedMember.id
            val message = getStringTemplate(
                    R.string.chat_with_blocked_member_title_template,
                    pairedMember.fullName
            )

            // The cancel button has no handler, so choosing it drops the action; only continue
            // leads on to unblocking.
            if (AppSession.currentUser.hasBlacklistedMember(memberId)) {
                SmallDialog.SmallDialogBuilder()
                        .withTitle(R.string.chat_with_blocked_member_text)
                        .withSubtitle(message)
                        .withGutters(
                                ActionWithTitle(R.string.cancel),
                                ActionWithTitle(R.string.continue_text) { this.unblockAndContinue(memberId, action) }
                        )
                        .show()
                return
            }

            MNCallback.safeInvoke(action)
        }

        private fun unblockAndContinue(memberId: Long, onConfirmed: MNAction) {
            // The action runs only after the unblock succeeds; on failure the error is logged and
            // shown, and the flow stops.
            NetworkPresenter.unBlacklistMember(
                    FragmentNavigator.getCurrentFragment(),
                    memberId,
                    { this.refreshFeedAndContinue(onConfirmed) },
                    { this.logUnblockFailure(memberId, it) }
            )
        }

        private fun refreshFeedAndContinue(onConfirmed: MNAction) {
            // Feeds are marked stale before the action runs, so they are already stale when the
            // new fragment appears after the blacklist changed.
            Feed.markAllStale()
            MNCallback.safeInvoke(onConfirmed)
        }

        private fun logUnblockFailure(memberId: Long, error: CommandError) {
            Timber.e("Failed to unblock the member $memberId: %s", error.message)
            DialogUtil.showError(error)
        }

        private fun archiveConversation(conversation: Conversation, shouldMute: Boolean) {
            // The current fragment is passed as the SubscriptionHandler for the archive request.
            val currentFragment: SubscriptionHandler = FragmentNavigator.getCurrentFragment()
            // Muting is chained to archive's callback instead of being issued alongside it, so the
            // two requests run in order.
            conversation.archive(currentFragment) { this.muteConversation(shouldMute, conversation) }
        }

        private fun muteConversation(shouldMute: Boolean, conversation: Conversation) {
            if (shouldMute) {
                // The current fragment is read again here rather than reused from
                // archiveConversation, so the mute request is tied to whichever fragment is
                // current when archiving finishes.
                val currentFragment: SubscriptionHandler = FragmentNavigator.getCurrentFragment()
                conversation.mute(currentFragment)
            }
        }
    }
}
