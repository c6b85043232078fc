/*
 * A serializable id and full name, built directly or copied from a PersonThinData.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.PersonThinData
import java.io.Serializable

class Person(val id: Long, val fullName: String) : Serializable {
    companion object {
        @JvmStatic
        fun create(data: PersonThinData) = Person(data.id, data.fullName)
    }
}
