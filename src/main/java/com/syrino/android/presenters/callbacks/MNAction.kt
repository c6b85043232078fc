/*
 * A no-argument action; as a fun interface, a lambda can supply run.
 */
package com.syrino.android.presenters.callbacks

fun interface MNAction {
    fun run()
}
