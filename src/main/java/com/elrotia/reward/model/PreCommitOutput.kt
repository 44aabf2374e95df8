/*
 * Parcelable pre-commit result; isError is a body property, so Parcelize does not write it and it
 * comes back false after unparcelling.
 */
package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class PreCommitOutput(
    var productBgImage: String?,
    var preCommitNo: String?
) : Parcelable {
    var isError: Boolean = false
}
