package com.syrino.android.views.navigation

/**
 * Marks a screen of which only one instance is kept.
 */
@Target(AnnotationTarget.CLASS)
annotation class SingleInstanceNavigation
