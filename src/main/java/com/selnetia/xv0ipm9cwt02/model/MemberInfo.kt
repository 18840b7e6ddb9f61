package com.selnetia.xv0ipm9cwt02.model

data class MemberInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    /** userInfo is null when not logged in. */
    data class Result(val userInfo: UserInfo?)

    data class UserInfo(val level: Int, val endTime: Long)
}
