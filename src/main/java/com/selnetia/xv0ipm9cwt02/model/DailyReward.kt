package com.selnetia.xv0ipm9cwt02.model

data class DailyReward(
    val code: Int,
    val message: String,
    val result: Result
) {
    /** Seconds of free time granted. */
    data class Result(val interval: Long)
}
