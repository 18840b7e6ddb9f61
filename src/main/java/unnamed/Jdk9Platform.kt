/*
 * Applies and reads ALPN protocol names through the SSLSocket parameters API, and a companion flag
 * tells whether that API exists.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

class Jdk9Platform : Platform() {

  override fun d(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>,
  ) {
    val sslParameters = sslSocket.sslParameters

    sslParameters.applicationProtocols = ProtocolNames.alpnProtocolNames(protocols)
        .toTypedArray()

    // The changed parameters take effect only once they are assigned back to the socket.
    sslSocket.sslParameters = sslParameters
  }

  override fun f(sslSocket: SSLSocket): String? {
    try {
      // An empty string means no protocol was negotiated and becomes null.
      return sslSocket.applicationProtocol?.takeIf {
        it.isNotEmpty()
      }
    } catch (e: UnsupportedOperationException) {
      return null
    }
  }

  companion object {
    /** Whether SSLSocket offers the application-protocol (ALPN) API. */
    val c = java.lang.System.getProperty("java.specification.version")?.toIntOrNull()?.let { it >= 9 } ?: try {
      SSLSocket::class.java.getMethod("getApplicationProtocol")
      true
    } catch (e: NoSuchMethodException) {
      false
    }
  }
}
