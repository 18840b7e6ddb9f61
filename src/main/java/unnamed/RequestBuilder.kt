package unnamed

typealias RequestBuilder = okhttp3.Request.Builder
