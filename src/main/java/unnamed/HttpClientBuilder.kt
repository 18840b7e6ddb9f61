package unnamed

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Timeouts (milliseconds) for [HttpClient]. */
class HttpClientBuilder {
    var readTimeout = 10_000
    var writeTimeout = 10_000
}

fun HttpClient(builder: HttpClientBuilder): OkHttpClient = OkHttpClient.Builder()
    .readTimeout(builder.readTimeout.toLong(), TimeUnit.MILLISECONDS)
    .writeTimeout(builder.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
    .build()
