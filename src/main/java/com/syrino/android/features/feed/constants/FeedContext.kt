/*
 * Integer codes for which feed a screen shows. The helpers accept only the listed contexts and
 * single out the detail context.
 */
package com.syrino.android.features.feed.constants

import com.syrino.android.extensions.isEqualAny

@Retention(AnnotationRetention.SOURCE)
annotation class FeedContext {
    companion object {
        const val NONE = -1
        const val MAIN = 0
        const val CONTEXTUAL = 1
        const val MEMBER = 2
        const val PINNED = 4
        const val SAVED = 5

        //used to notify that we're in detail mode
        const val DETAIL = 10

        /**
         * NONE and unlisted values such as 3 return false.
         */
        fun isValidContext(context: Int) = context.isEqualAny(MAIN, CONTEXTUAL, MEMBER, PINNED, SAVED, DETAIL)

        fun isDetailMode(feedContext: Int) = feedContext == DETAIL
    }
}
