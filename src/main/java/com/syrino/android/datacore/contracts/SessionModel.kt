package com.syrino.android.datacore.contracts

/**
 * State that lives for one session.
 */
interface SessionModel {
    fun onSessionInitialize()
    fun onSessionShutdown() {}
    fun onSessionTerminate() {}
}
