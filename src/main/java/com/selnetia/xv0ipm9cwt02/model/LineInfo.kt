package com.selnetia.xv0ipm9cwt02.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class LineInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    @Parcelize
    data class Result(val vip: List<VipSvip>, val svip: List<VipSvip>) : Parcelable

    @Parcelize
    data class VipSvip(val country: Country, val linelist: List<Line>) : Parcelable

    @Parcelize
    data class Country(val name: String, val icon: String) : Parcelable

    @Parcelize
    data class Line(val id: Int, val name: String, val enable: Int, val tips: String) : Parcelable
}
