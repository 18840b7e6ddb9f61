/*
 * Models a response with a status code, a message and a result holding two lists, vip and svip, of
 * one entry type. Gson fills it, with SerializedName mapping snake_case keys onto camelCase
 * properties. Only the nested types are Parcelable, so a Result or a single entry can go into a
 * Bundle but the outer wrapper cannot.
 */
package com.selnetia.xv0ipm9cwt02.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

data class ProductInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    @Parcelize
    data class Result(
        val vip: List<VipSvip>,
        val svip: List<VipSvip>
    ) : Parcelable

    @Parcelize
    data class VipSvip(
        val tips: String,
        val id: Int,
        val name: String,
        @SerializedName("product_desc")
        val productDesc: String,
        val currency: String,
        val price: Double,
        @SerializedName("original_price")
        val originalPrice: Double,
        @SerializedName("use_day")
        val useDay: Int,
        val enable: Int,
        @SerializedName("promotion_title")
        val promotionTitle: String,
        @SerializedName("is_promotion")
        val isPromotion: Int,
        @SerializedName("promotion_use_day")
        val promotionUseDay: Int,
        @SerializedName("pay_url")
        val payUrl: String
    ) : Parcelable {
        // Same as the generated hashCode, but tolerates null strings (e.g. from Gson)
        fun safeHashCode(): Int {
            // Starts from the tips hash, and each later field multiplies the running value by 31
            // before adding, so the order of fields changes the result.
            var result = tips?.hashCode() ?: 0
            result = 31 * result + id
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (productDesc?.hashCode() ?: 0)
            result = 31 * result + (currency?.hashCode() ?: 0)
            // Folds the 64-bit pattern into 32 bits by xoring the high half into the low half: 0.0
            // gives 0, but -0.0 gives Int.MIN_VALUE.
            result = 31 * result + (price.toBits() xor (price.toBits() ushr 32)).toInt()
            result = 31 * result + (originalPrice.toBits() xor (originalPrice.toBits() ushr 32)).toInt()
            result = 31 * result + useDay
            result = 31 * result + enable
            result = 31 * result + (promotionTitle?.hashCode() ?: 0)
            result = 31 * result + isPromotion
            result = 31 * result + promotionUseDay
            result = 31 * result + (payUrl?.hashCode() ?: 0)
            return result
        }
    }
}
