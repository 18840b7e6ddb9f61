package com.selnetia.xv0ipm9cwt02.model

data class NodeInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(val nodeid: Int, val nodedata: String)
}
