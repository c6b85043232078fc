/*
 * Minimal person record: an id, which is -1 when unset, and a full name.
 */
package com.syrino.android.models.json.data

import java.io.Serializable

class PersonThinData : Serializable {
    var id = -1L
    var fullName = ""
}
