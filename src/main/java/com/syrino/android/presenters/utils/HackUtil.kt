/*
 * Writes fragment arguments into the fragment's Bundle, creating the Bundle when it is absent, and
 * reads them back with a typed default.
 */
package com.syrino.android.presenters.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Stores fragment arguments as Serializable values, where getArgumentSafe reads them back.
 */
object HackUtil {
    @JvmStatic
    fun attachFragmentArg(fragment: Fragment, key: String, value: Any) {
        // Each value is cast to Serializable, so a value that is not Serializable throws
        // ClassCastException here.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putSerializable(key, value as Serializable) }
    }

    @JvmStatic
    fun attachFragmentArgs(fragment: Fragment, args: Map<String, Any>) {
        args.forEach { (key, value) -> attachFragmentArg(fragment, key, value) }
    }

    /**
     * A missing key yields default; the cast to erased T is unchecked, so a stored value of
     * another type passes here and fails only where it is used.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    @JvmStatic
    fun <T> getArgumentSafe(fragment: Fragment, key: String, default: T): T =
        fragment.arguments?.getSerializable(key) as? T ?: default
}
