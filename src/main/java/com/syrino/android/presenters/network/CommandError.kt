/*
 * Error carrier handed to onError callbacks; the message may be null.
 */
package com.syrino.android.presenters.network

class CommandError(val message: String?)
