package tun2socks

import java.io.FileDescriptor
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CountDownLatch

/**
 * Stand-in for the libtun2socks.so process with its TUN device (native, not rebuilt here). It holds
 * the TUN descriptor it is handed and "runs" until destroy(); it moves no packets.
 */
class Tun2socksProcess(val tunFd: FileDescriptor) : Process() {
    private val exited = CountDownLatch(1)

    override fun waitFor(): Int {
        exited.await()
        return 0
    }

    override fun exitValue(): Int {
        if (exited.count > 0) throw IllegalThreadStateException("tun2socks is running")
        return 0
    }

    override fun destroy() {
        exited.countDown()
    }

    override fun getOutputStream(): OutputStream = OutputStream.nullOutputStream()

    override fun getInputStream(): InputStream = InputStream.nullInputStream()

    override fun getErrorStream(): InputStream = InputStream.nullInputStream()
}
