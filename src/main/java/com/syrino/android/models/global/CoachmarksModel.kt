package com.syrino.android.models.global

import android.content.Context
import com.syrino.android.contexts.MBApplication

/**
 * Each coachmark is shown the first time it is asked for, and never again.
 */
class CoachmarksModel private constructor() {
    private val preferences get() = MBApplication.instance.getSharedPreferences("coachmarks", Context.MODE_PRIVATE)

    fun shouldShowCoachmark(key: String): Boolean {
        val show = !preferences.getBoolean(key, false)
        preferences.edit().putBoolean(key, true).apply()
        return show
    }

    companion object {
        private val instance = CoachmarksModel()

        @JvmStatic
        fun getInstance() = instance
    }
}
