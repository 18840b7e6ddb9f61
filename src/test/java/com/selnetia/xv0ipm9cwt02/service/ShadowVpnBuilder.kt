/*
 * Lets CubeVpnService run its start path under Robolectric. The builder shadow, registered through
 * @Config on the test class, returns a TunDevice over a fresh temporary file. VpnDevice replays
 * the service starts Robolectric recorded and keeps one CubeVpnService alive per application until
 * it stops itself.
 */
package com.selnetia.xv0ipm9cwt02.service

import android.app.Application
import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.FileDescriptor
import java.io.RandomAccessFile

/**
 * Device stand-in (test side): under Robolectric VpnService.Builder.establish() gives no TUN device;
 * this shadow hands the builder a file descriptor in its place.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @Implementation
    fun establish(): ParcelFileDescriptor = TunDevice(RandomAccessFile(File.createTempFile("tun", null), "rw"))
}

/** The TUN descriptor handed out: a temporary file (ParcelFileDescriptor's own close needs JDK internals). */
class TunDevice(private val file: RandomAccessFile) : ParcelFileDescriptor(null as ParcelFileDescriptor?) {
    /**
     * Both overrides go to the RandomAccessFile, so the wrapped descriptor passed as null is never
     * used.
     */
    override fun getFileDescriptor(): FileDescriptor = file.fd

    override fun close() = file.close()
}

/**
 * Device stand-in (test side): Robolectric records startService without running the service; this
 * runs the recorded CubeVpnService starts as the system would (create once, then onStartCommand).
 */
object VpnDevice {
    private var app: Application? = null
    private var controller: ServiceController<CubeVpnService>? = null

    fun runStartedService(): CubeVpnService? {
        val application = RuntimeEnvironment.getApplication()
        // Robolectric gives each test a new Application, so a controller left over from an earlier
        // one is dropped rather than reused.
        if (app !== application) controller = null
        app = application
        while (true) {
            // a service that stopped itself is destroyed, as the system does
            if (controller?.get()?.let { shadowOf(it).isStoppedBySelf } == true) controller = controller!!.destroy().let { null }
            // nextStartedService removes the intent it returns, so each recorded start runs once
            // and the loop ends when none remain.
            val intent = shadowOf(application).nextStartedService ?: break
            if (intent.component?.className != CubeVpnService::class.java.name) continue
            // A service is created only when none is alive, so repeated starts reach the same
            // service's onStartCommand.
            val current = controller ?: Robolectric.buildService(CubeVpnService::class.java, intent).create()
            controller = current
            current.withIntent(intent).startCommand(0, 1)
        }
        return controller?.get()
    }
}
