/*
 * Java-callable wrapper over the string-resource extension, plus the singular or plural selector
 * used for silo names.
 */
package com.syrino.android.models.utils

import androidx.annotation.StringRes

object StringUtil {
    enum class SiloPart { SINGULAR, PLURAL }

    @JvmStatic
    fun getString(@StringRes id: Int): String = com.syrino.android.extensions.getString(id)
}
