package unnamed

import okhttp3.internal.http2.ErrorCode

// Rejects every incoming stream.
class RefuseStreamHandler : dw() {
    override fun b(stream: tw) {
        // REFUSED_STREAM tells the HTTP/2 peer the stream was not processed.
        stream.c(ErrorCode.REFUSED_STREAM, null)
    }
}
