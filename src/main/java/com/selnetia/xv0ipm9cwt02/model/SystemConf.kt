/*
 * Describes the JSON shape that Gson turns into objects: an outer envelope of code and message
 * wraps one Result, which gathers user and code details, domain lists, menus, notices, sharing,
 * upgrade, connect and promotion data. The nested types only hold values. @SerializedName maps
 * snake_case JSON keys onto camelCase properties, and properties without it must match their JSON
 * keys exactly.
 */
package com.selnetia.xv0ipm9cwt02.model

import com.google.gson.annotations.SerializedName

data class SystemConf(
    val code: Int,
    val message: String,
    val result: Result
) {
    /**
     * Because ads is typed Any, Gson fills it with whatever JSON shape arrives, such as a map,
     * list, string or number, so readers must check its runtime type.
     */
    data class Result(
        @SerializedName("code_info") val codeInfo: CodeInfo,
        @SerializedName("user_info") val userInfo: UserInfo,
        @SerializedName("online_domain") val onlineDomain: List<OnlineDomain>,
        @SerializedName("menu_list") val menuList: List<Menu>,
        val notice: Notice,
        val ads: Any,
        val share: Share,
        @SerializedName("message_center") val messageCenter: List<Message>,
        val upgrade: Upgrade,
        val connect: Connect,
        @SerializedName("gift_time") val giftTime: Long,
        @SerializedName("gift_tips") val giftTips: String,
        val promotion: Promotion,
        @SerializedName("healthcheck_domain") val healthcheckDomain: List<HealthcheckDomain>
    )

    data class CodeInfo(
        val code: String,
        @SerializedName("recomm_code") val recommCode: String,
        @SerializedName("recomm_num") val recommNum: Int,
        @SerializedName("recomm_interval") val recommInterval: Long,
        @SerializedName("end_time") val endTime: Long,
        val score: Int,
        @SerializedName("proxy_display") val proxyDisplay: Int
    )

    data class UserInfo(
        val username: String,
        val icon: String,
        val level: Int,
        val code: String,
        val score: Int,
        @SerializedName("start_time") val startTime: Long,
        @SerializedName("end_time") val endTime: Long,
        @SerializedName("recomm_code") val recommCode: String,
        val type: Int
    )

    /**
     * Each element of the domain arrays is a JSON object holding a single domain key, not a bare
     * string.
     */
    data class OnlineDomain(val domain: String)
    data class HealthcheckDomain(val domain: String)

    data class Upgrade(val model: Int, val tips: String, val action: String)

    data class Menu(val icon: String, val title: String, val type: String, val url: String, val action: String)

    data class Notice(val id: Int, val content: String, val action: String)

    data class Share(val url: String, val content: String, val rule: String)

    data class Message(val title: String, val content: String, val timestamp: Long)

    /**
     * The enable flag is read as an Int, so the JSON carries a number here rather than a boolean.
     */
    data class Connect(val enable: Int, val tips: String, val timestamp: Long)

    data class Promotion(val model: Int, val tips: String, val action: String)
}
