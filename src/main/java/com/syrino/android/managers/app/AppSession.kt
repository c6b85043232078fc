/*
 * start requests "session" and stores the user and the network. It then initializes each session
 * model in list order before calling onStarted. On error only onError runs and nothing is set.
 * shutdown tells the same models, in the same order, that the session ended.
 */
package com.syrino.android.managers.app

import com.syrino.android.appcore.models.spaces.Spaces
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * The signed-in user and the network, loaded from the server when the main activity starts.
 */
object AppSession {
    /**
     * Set only by a successful start; reading it earlier throws, which hasSession lets callers
     * check.
     */
    lateinit var currentUser: User
        private set
    lateinit var currentNetwork: Community
        private set
    /**
     * One list with a fixed order serves both initialization and shutdown.
     */
    private val sessionModels = listOf(Spaces, Feed, Conversations, CourseHelper)

    val hasSession: Boolean get() = ::currentUser.isInitialized

    @JvmStatic
    fun start(handler: SubscriptionHandler, onStarted: () -> Unit, onError: (CommandError) -> Unit) =
        NetworkPresenter.request<SessionData>(handler, "GET", "session", null, {
            currentUser = it.user
            currentNetwork = it.network
            // Runs after the user and network are stored, so the models can read them.
            sessionModels.forEach { model -> model.onSessionInitialize() }
            onStarted()
        }, onError)

    @JvmStatic
    fun shutdown() = sessionModels.forEach { it.onSessionShutdown() }

    class SessionData(val user: User, val network: Community)
}
