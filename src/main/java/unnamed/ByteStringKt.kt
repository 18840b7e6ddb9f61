@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.ByteString
import java.io.EOFException
import java.io.InputStream

/**
 * Decodes this [String] as hexadecimal, two characters per byte.
 *
 * @throws IllegalArgumentException if the [String] has an odd length.
 */
fun String.decodeHex(): ByteString {
    // An empty string yields an empty ByteString.
    require(length % 2 == 0) { "Unexpected hex string: ${this}" }

    val result = ByteArray(length / 2)
    for (i in result.indices) {
        // The first digit is the high half of the byte. Example: digits 10 and 1 give 160 + 1 =
        // 161, stored as byte -95.
        val d1 = HexDigits.decodeDigit(this[i * 2]) shl 4
        val d2 = HexDigits.decodeDigit(this[i * 2 + 1])
        result[i] = (d1 + d2).toByte()
    }
    return ByteString(result)
}

/**
 * Encodes this [String] as a [ByteString] using the [Charsets.UTF_8] character set.
 */
fun String.encodeUtf8() : ByteString = (this as java.lang.String).getBytes(Charsets.UTF_8).run { 
        // The source string is stored on the result as utf8.
        ByteString(this).apply { utf8 = this@encodeUtf8 }
    }

/** Reads exactly [byteCount] bytes from this. */
fun InputStream.readByteString(byteCount: Int): ByteString {
    require(byteCount >= 0) { "byteCount < 0: $byteCount" }

    val result = ByteArray(byteCount)
    var offset = 0
    var read: Int
    while (offset < byteCount) {
        // A single read may return fewer bytes than asked for, so the loop keeps going until the
        // array is full. If the stream ends early, EOFException is thrown and the bytes already
        // read are dropped.
        read = read(result, offset, byteCount - offset)
        if (read == -1) throw EOFException()
        offset += read
    }
    return ByteString(result)
}
