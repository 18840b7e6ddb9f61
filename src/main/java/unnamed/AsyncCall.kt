/*
 * Runs a call on the current thread and reports the outcome to a callback once: a response goes to
 * onResponse and an IOException to onFailure. Any other throwable cancels the call, is reported as
 * a wrapped IOException, and is then rethrown. The thread is renamed while this runs.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs [call] on the current thread and reports the result to [responseCallback].
 */
class AsyncCall(
  val call: RealCall,
  val responseCallback: Callback,
) : Runnable {
  @Volatile var callCount = AtomicInteger(0)

  override fun run() {
    val name = "OkHttp ${call.b.a.h()}"
    val c = call
    val thread = Thread.currentThread()
    val oldName = thread.name
    thread.name = name

    try {
      c.f.h()
      var signalledCallback = false

      try {
        val response = c.g()
        // This is set before onResponse, so an IOException thrown by the callback itself is logged
        // instead of being passed to onFailure.
        signalledCallback = true
        responseCallback.onResponse(c, response)
      } catch (e: IOException) {
        if (signalledCallback) {
          // Do not signal the callback twice!
          Platform.i("Callback failure for ${RealCall.a(c)}", 4, e)
        } else {
          responseCallback.onFailure(c, e)
        }
      } catch (e: Throwable) {
        c.cancel()
        if (!signalledCallback) {
          val canceledException = IOException("canceled due to $e")
          canceledException.addSuppressed(e)
          responseCallback.onFailure(c, canceledException)
        }
        throw e
      } finally {
        c.a.a_3.f(this)
      }
    } finally {
      thread.name = oldName
    }
  }

}
