package com.syrino.android.views.navigation

/**
 * Marks a screen shown as a popup over the one below it.
 */
@Target(AnnotationTarget.CLASS)
annotation class PopupNavigation
