package unnamed

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

object NetworkParser {
    /** The parsed URL; throws IllegalArgumentException when url is not a valid http(s) URL. */
    fun parse(url: String): HttpUrl = url.toHttpUrl()
}
