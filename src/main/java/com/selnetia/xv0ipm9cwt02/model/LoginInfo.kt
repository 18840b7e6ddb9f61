package com.selnetia.xv0ipm9cwt02.model

/** Reply of login and signup (signup logs the new user in). */
data class LoginInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(val token: String, val username: String, val type: Int, val level: Int, val endTime: Long)
}
