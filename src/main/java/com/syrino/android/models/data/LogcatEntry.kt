package com.syrino.android.models.data

/**
 * One stored log entry; priority is an android.util.Log level.
 */
class LogcatEntry(val priority: Int, val message: String)
