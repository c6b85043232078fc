package com.syrino.android.views.fragments.onboarding

/**
 * The sign-up in progress, if any, and the credentials typed in it.
 */
object Onboarding {
    private var credentials: Credentials? = null

    @JvmStatic
    fun isActive(): Boolean = credentials != null

    @JvmStatic
    fun getUserCredentials(): Credentials = credentials ?: Credentials()

    class Credentials(val fullName: String = "")
}
