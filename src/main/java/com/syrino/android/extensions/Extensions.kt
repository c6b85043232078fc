/*
 * Top-level helpers used across the app. Resource lookups go through MBApplication.instance, so
 * they work only after the application's onCreate has run. The rest are small view, colour, bundle
 * and list utilities.
 */
package com.syrino.android.extensions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.syrino.android.contexts.MBApplication

/**
 * Read on every call; it throws UninitializedPropertyAccessException while the lateinit instance
 * is unset.
 */
private val resources get() = MBApplication.instance.resources

/**
 * Id 0 returns 0 pixels without a lookup, which lets setMarginsDP treat 0 as no margin.
 */
fun getDp(@DimenRes id: Int): Int = if (id == 0) 0 else resources.getDimensionPixelSize(id)

/**
 * The JVM name keeps this extension from clashing with the top-level getDp, since both compile to
 * a static method taking an int.
 */
@JvmName("getDpOf")
fun Int.getDp(): Int = getDp(this)

fun getDimen(@DimenRes id: Int): Int = getDp(id)

fun getString(@StringRes id: Int): String = resources.getString(id)

/**
 * Renamed on the JVM for the same signature clash as getDpOf.
 */
@JvmName("getStringOf")
fun Int.getString(): String = getString(this)

fun getStringTemplate(@StringRes id: Int, vararg args: Any): String = resources.getString(id, *args)

fun getColor(@ColorRes id: Int): Int = resources.getColor(id, null)

fun <T> iff(condition: Boolean, ifTrue: T, ifFalse: T): T = if (condition) ifTrue else ifFalse

fun Int.isEqualAny(vararg values: Int): Boolean = this in values

fun isNotNull(value: Any?): Boolean = value != null

val View.layoutInflater: LayoutInflater get() = LayoutInflater.from(context)

fun View.getInflater(): LayoutInflater = layoutInflater

fun View.setLayoutParamsHeight(height: Int) {
    // With no layout params yet, new ones are made with MATCH_PARENT width. In every case only the
    // height changes, and the reassignment makes the view apply it.
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)).also { it.height = height }
}

/**
 * Takes dimen resource ids; 0 leaves no margin on that side.
 */
fun View.setMarginsDP(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(getDp(left), getDp(top), getDp(right), getDp(bottom))
    requestLayout()
}

/**
 * Each side defaults to its current padding, so named arguments change only those sides.
 */
fun View.alterPadding(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) =
    setPadding(left, top, right, bottom)

fun View.visible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * The same colour at 15% opacity.
 */
fun Int.lightBackgroundTransparency(): Int = (this and 0x00FFFFFF) or 0x26000000

/**
 * A missing key reads as -1, so a spaceId of -1 matches a bundle that has none.
 */
fun Bundle.hasSpaceId(spaceId: Long): Boolean = getLong("space_id", -1L) == spaceId

fun <T> MutableList<T>.setAll(items: Collection<T>) {
    clear()
    addAll(items)
}
