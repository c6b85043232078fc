/*
 * Holds how a table of contents shows: item count, see-more and progress.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.models.component.BaseComponentModel

class TableOfContentsModel : BaseComponentModel<TableOfContentsModel>() {
    var itemCount = 0
    var showSeeMore = false
    var showCurrentProgress = true
}
