package com.selnetia.xv0ipm9cwt02.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class ShareInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    @Parcelize
    data class Result(val link: String, val text: String, val rule: String, val code: String) : Parcelable
}
