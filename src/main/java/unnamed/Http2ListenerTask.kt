/*
 * Runs one HTTP/2 listener callback as a task. With eventType 0 the listener gets the headers held
 * in the reference; with any other eventType it gets the stream. Either way the task returns -1L.
 */
package unnamed

import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.internal.http2.ErrorCode

/**
 * Delivers an HTTP/2 connection listener callback; eventType 0 passes the
 * referenced value, any other eventType passes the target stream.
 */
class Http2ListenerTask(
    name: String,
    val connection: Http2Connection,
    val target: Any,
    val eventType: Int
) : Task(name, true) {
    override fun a(): Long {
        return when (eventType) {
            0 -> {
                connection.listener.a(
                    connection,
                    (target as Ref.ObjectRef<Http2Headers>).element
                )
                -1L
            }

            else -> {
                try {
                    connection.listener.b(target as Http2Stream)
                } catch (e: IOException) {
                    // An IOException from the listener is logged with the connection's name, and
                    // the stream is then closed with PROTOCOL_ERROR; an error during that close is
                    // ignored, so the task still returns.
                    Platform.get().log(
                        "Http2Connection.Listener failure for ${connection.connectionName}",
                        4,
                        e
                    )
                    try {
                        (target as Http2Stream).close(ErrorCode.PROTOCOL_ERROR, e)
                    } catch (ignored: IOException) {
                    }
                }
                -1L
            }
        }
    }
}
