package unnamed

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

fun HttpCall(client: OkHttpClient, request: Request, forWebSocket: Boolean): Call = client.newCall(request)
