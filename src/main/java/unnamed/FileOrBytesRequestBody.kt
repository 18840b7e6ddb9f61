/*
 * A request body whose payload is either a File (kind 0) or a ByteString (any other kind). Length
 * and writing both branch on kind, so content must match it or the casts fail.
 */
package unnamed

import java.io.File
import java.io.FileInputStream

import kotlin.io.use

import okio.BufferedSink
import okio.ByteString
import okio.source
import okhttp3.MediaType
import okhttp3.RequestBody

class FileOrBytesRequestBody(
  val mediaType: MediaType?,
  val content: Any?, // File or ByteString
  val kind: Int // 0=File, 1=ByteString
) : RequestBody() {
  override fun contentType(): MediaType? = mediaType

  override fun contentLength() = when (kind) {
    0 -> (content as File).length()
    else -> (content as ByteString).size.toLong()
  }

  override fun writeTo(sink: BufferedSink) {
    when (kind) {
      // A new file stream is opened on each write and closed afterwards, so repeated writes each
      // read the whole file.
      0 -> FileInputStream(content as File).source().use { sink.writeAll(it) }
      else -> sink.write(content as ByteString)
    }
  }
}
