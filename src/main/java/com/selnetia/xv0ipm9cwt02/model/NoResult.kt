package com.selnetia.xv0ipm9cwt02.model

data class NoResult(
    val code: Int,
    val message: String
)
