/*
 * Serves two roles, chosen by constructor: an HTTP exchange whose request and response steps
 * record IO failures on the codec's connection before rethrowing, and a tunnel callback that
 * reacts to connection and sign-in failures through the manager. Fields are typed Any and cast in
 * each method, so a method works only on an instance built for its role.
 */
package unnamed

import com.google.android.gms.common.ConnectionResult
import okhttp3.internal.connection.a
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException
import java.io.IOException

class Exchange : ConnectionCallback {

    val call: Any
    val eventListener: Any
    var finder: Any? = null
    var codec: Any? = null
    var isDuplex: Boolean = false
    val manager: Any

    constructor(manager: ConnectionManager, tunnel: Tunnel, key: TunnelKey) {
        this.manager = manager
        this.call = tunnel
        this.eventListener = key
    }

    constructor(call: Call2, eventListener: AppLogger, finder: ExchangeFinder, codec: Codec) {
        this.call = call
        this.eventListener = eventListener
        this.finder = finder
        this.codec = codec
        this.isDuplex = false
        this.manager = codec.connection()
    }

    /**
     * Records any failure first, then hands the outcome to the call; notifyDone receives
     * responseDone before requestDone.
     */
    fun callDone(requestDone: Boolean, responseDone: Boolean, e: IOException?): IOException? {
        if (e != null) {
            trackFailure(e)
        }
        if (responseDone) {
            (eventListener as AppLogger).javaClass
        }
        if (requestDone) {
            (eventListener as AppLogger).javaClass
        }
        return (call as Call2).notifyDone(this, responseDone, requestDone, e)
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        val me = (manager as ConnectionManager).handler
        val exchange = this@Exchange
        // The work is posted to the manager's handler rather than run on the calling thread.
        me.post(com.google.android.gms.common.api.internal.a(1, exchange, result))
    }

    fun newRequestBody(request: HttpRequest, isDuplex: Boolean): RequestBodySink {
        this.isDuplex = isDuplex
        // Throws NullPointerException when the request has no body.
        val body = request.body!!
        val contentLength = body.contentLength()
        (eventListener as AppLogger).javaClass
        val body2 = (codec as Codec).createRequestBody(request, contentLength)
        return RequestBodySink(this, body2, contentLength)
    }

    fun finishRequest() {
        try {
            (codec as Codec).finishRequest()
        } catch (e: IOException) {
            (eventListener as AppLogger).javaClass
            (call as Call2)
            trackFailure(e)
            throw e
        }
    }

    fun readResponseHeaders(expectContinue: Boolean): ResponseHeaders? {
        try {
            val readResponseHeaders = (codec as Codec).readResponseHeaders(expectContinue)
            if (readResponseHeaders != null) {
                // Links the parsed headers back to this exchange; a null result is returned
                // unchanged.
                readResponseHeaders.exchange = this@Exchange
            }
            return readResponseHeaders
        } catch (e: IOException) {
            (eventListener as AppLogger).javaClass
            (call as Call2)
            trackFailure(e)
            throw e
        }
    }

    fun responseBodyEnd() {
        (eventListener as AppLogger).javaClass
        (call as Call2)
    }

    fun trackFailure(e: IOException) {
        (finder as ExchangeFinder).trackFailure(e)
        val connection = (codec as Codec).connection()
        val call = this.call as Call2
        // Updates to n, j and l are made while holding the connection's lock.
        synchronized(connection) {
            if (e is StreamResetException) {
                val errorCode = e.errorCode
                if (errorCode == ErrorCode.REFUSED_STREAM) {
                    // The first REFUSED_STREAM on a connection only raises n from 0 to 1; from the
                    // second on, j is set and l grows too.
                    val i = connection.n + 1
                    connection.n = i
                    if (i > 1) {
                        connection.j = true
                        connection.l++
                    }
                } else if (errorCode != ErrorCode.CANCEL || !call.canceled) {
                    connection.j = true
                    connection.l++
                }
            } else if (connection.g == null || (e is ConnectionShutdownException)) {
                connection.j = true
                if (connection.m == 0) {
                    a.d(call.client, connection.b_2, e)
                    connection.l++
                }
            }
        }
    }

    fun onSignInFailed(result: ConnectionResult) {
        val session = (manager as ConnectionManager).tunnels.get(eventListener as TunnelKey)
        // A key with no session does nothing; for a known session the tunnel is disconnected with
        // a reason naming its class and the result, then the failure is reported with a null
        // second argument.
        if (session != null) {
            ThreadChecks.checkHandlerThread(session.manager.handler)
            val tunnel = session.tunnel
            tunnel.disconnect("onSignInFailed for " + tunnel.javaClass.getName() + " with " + result)
            session.onFailure(result, null)
        }
    }
}
