package com.selnetia.xv0ipm9cwt02.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import com.google.gson.JsonParser
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.R
import kotlinx.coroutines.runBlocking
import tun2socks.Tun2socksProcess
import java.net.InetAddress
import unnamed.CallbackRunner

/**
 * The VPN: runs the V2Ray core with the selected node's config, the TUN device and tun2socks, takes
 * ServiceStarter's codes and reports its state by broadcast to [ACTION_ACTIVITY].
 */
class CubeVpnService : VpnService() {
    lateinit var process: Process

    @Volatile
    var isRunning = false
    private var tunInterface: ParcelFileDescriptor? = null

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.getIntExtra(EXTRA_KEY, 0)) {
                1, 6 -> sendState(isRunning)
                4 -> stopV2Ray()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ACTION_SERVICE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(messageReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start while running moves the core to the newly selected node; TUN and tun2socks stay.
        runBlocking { stopV2rayPoint() }
        CubeServiceManager.v2rayPoint.configureFileContent = coreConfig()
        CubeServiceManager.v2rayPoint.runLoop()
        if (!isRunning) {
            // establish gives null while the user has not granted VPN consent.
            tunInterface = Builder().setSession(getString(R.string.app_name)).setMtu(1500)
                .addAddress(InetAddress.getByName("10.26.0.1"), 30).addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName("10.26.0.2")).establish()
            if (tunInterface == null) {
                stopV2Ray()
                return START_NOT_STICKY
            }
            isRunning = true
            startTun2socks()
        }
        sendState(true)
        return START_STICKY
    }

    fun startTun2socks() {
        val tun = tunInterface ?: return
        process = Tun2socksProcess(tun.fileDescriptor)
        Thread(CallbackRunner(this, 15)).start()
    }

    fun stopV2Ray() {
        isRunning = false
        if (::process.isInitialized) process.destroy()
        tunInterface?.close()
        tunInterface = null
        runBlocking { stopV2rayPoint() }
        sendState(false)
        stopSelf()
    }

    override fun onRevoke() {
        stopV2Ray()
    }

    override fun onDestroy() {
        unregisterReceiver(messageReceiver)
        super.onDestroy()
    }

    private fun sendState(running: Boolean) {
        sendBroadcast(Intent(ACTION_ACTIVITY).setPackage(packageName).putExtra(EXTRA_RUNNING, running))
    }

    // The node config with the chosen proxy mode's rules (AUTO_CONFIGURE) as its "routing".
    private fun coreConfig(): String {
        val server = MmkvDataManager.getSelectedServer() ?: ""
        val routing = MmkvDataManager.getAutoConfigure()
        return try {
            val config = JsonParser.parseString(server).asJsonObject
            if (!routing.isNullOrEmpty()) config.add("routing", JsonParser.parseString(routing).asJsonObject.get("routing"))
            config.toString()
        } catch (e: Exception) {
            server
        }
    }

    companion object {
        const val ACTION_SERVICE = "com.selnetia.xv0ipm9cwt02.action.service"
        const val ACTION_ACTIVITY = "com.selnetia.xv0ipm9cwt02.action.activity"
        const val EXTRA_KEY = "key"
        const val EXTRA_RUNNING = "running"
    }
}
