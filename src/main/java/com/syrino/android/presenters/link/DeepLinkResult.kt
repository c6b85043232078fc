/*
 * Outcome of a link; a success carries an error whose message is null.
 */
package com.syrino.android.presenters.link

import com.syrino.android.presenters.network.CommandError

class DeepLinkResult(val isSuccess: Boolean, val originalError: CommandError = CommandError(null))
