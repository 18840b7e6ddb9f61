package unnamed

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

/** Task that writes an error code for a stream and/or drops it from the connection's pending streams. */
class StreamTask(
    name: String?,
    val stream: nw,
    val streamId: Int,
    val payload: Any,
    val taskType: Int
) :
    ql0(name, true) {
    override fun a(): Long {
        // Every branch returns -1.
        when (taskType) {
            0 -> {
                // Type 0 only removes streamId from G and writes nothing.
                removeStream()
                return -1
            }

            1 -> {
                // write the given error code; I/O errors fail the connection
                try {
                    // An IOException here goes to stream.z instead of being thrown.
                    stream.E.E(streamId, payload as ErrorCode)
                } catch (e: IOException) {
                    stream.z(e)
                }
                return -1
            }

            else -> {
                val requestHeaders = payload as List<*>
                try {
                    // If writing CANCEL throws, the removal from G is skipped and the error is
                    // ignored.
                    stream.E.E(streamId, ErrorCode.CANCEL)
                    synchronized(stream) {
                        stream.G.remove(streamId)
                    }
                } catch (ignored: IOException) {
                }
                return -1
            }
        }
    }

    private fun removeStream() {
        val errorCode = payload as ErrorCode
        synchronized(stream) {
            stream.G.remove(streamId)
        }
    }
}
