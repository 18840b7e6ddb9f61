/*
 * Holds a string value together with an OkHttp RequestBody as one object.
 */
package com.selnetia.xv0ipm9cwt02.model

import okhttp3.RequestBody

data class RequestData(
    val nValue: String,
    val body: RequestBody
)
