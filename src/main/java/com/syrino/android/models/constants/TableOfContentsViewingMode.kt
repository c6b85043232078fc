/*
 * Names four viewing-mode ints and tests a mode against them. PARTIAL_PREVIEW counts as both a
 * preview and a partial mode, so isAnyPreview and isAnyPartial both accept it.
 */
package com.syrino.android.models.constants

object TableOfContentsViewingMode {
    const val FULL = 0
    const val PARTIAL = 1
    const val PREVIEW = 2
    const val PARTIAL_PREVIEW = 3

    @JvmStatic fun isFull(mode: Int) = mode == FULL
    @JvmStatic fun isPartial(mode: Int) = mode == PARTIAL
    @JvmStatic fun isPartialPreview(mode: Int) = mode == PARTIAL_PREVIEW
    @JvmStatic fun isAnyPreview(mode: Int) = mode == PREVIEW || mode == PARTIAL_PREVIEW
    @JvmStatic fun isAnyPartial(mode: Int) = mode == PARTIAL || mode == PARTIAL_PREVIEW
}
