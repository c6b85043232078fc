package com.syrino.android.models.data

import androidx.annotation.StringRes
import com.syrino.android.extensions.getString
import com.syrino.android.presenters.callbacks.MNAction

/**
 * A dialog button: its title and what it does, if anything beyond closing.
 */
class ActionWithTitle(val title: String, val action: MNAction?) {
    constructor(@StringRes title: Int, action: MNAction? = null) : this(getString(title), action)
}
