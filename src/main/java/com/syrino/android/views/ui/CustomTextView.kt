/*
 * A plain TextView with no added behaviour, built from a Context only.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.widget.TextView

class CustomTextView(context: Context) : TextView(context)
