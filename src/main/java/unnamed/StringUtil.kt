package unnamed

object StringUtil {
    fun join(builder: StringBuilder, first: String, second: String): String =
        builder.append(first).append(second).toString()

    fun newBuilder(a: String, b: String, c: String, d: String, e: String): StringBuilder =
        StringBuilder(a).append(b).append(c).append(d).append(e)

    fun concat(a: String, b: String, c: String): String = a + b + c
}
