/*
 * Reads the display height and width in pixels from the application's resources, using the current
 * values on each call.
 */
package com.syrino.android.models.configs

import com.syrino.android.contexts.MBApplication

object Config {
    @JvmStatic
    fun getScreenHeight(): Int = MBApplication.instance.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = MBApplication.instance.resources.displayMetrics.widthPixels
}
