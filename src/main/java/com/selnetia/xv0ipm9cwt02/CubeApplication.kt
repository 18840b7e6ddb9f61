/*
 * Sets up process-wide services when the app starts. attachBaseContext publishes the instance
 * first. onCreate then initializes the identifier, storage and toast libraries and listens for
 * system time, time-zone and date changes. It also gives CrashHandler its directory, file limit
 * and device text before installing it as the default uncaught-exception handler, then asks it to
 * upload any crash file left from an earlier run.
 */
package com.selnetia.xv0ipm9cwt02

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.multidex.MultiDexApplication
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.hjq.toast.Toaster
import com.selnetia.xv0ipm9cwt02.common.CrashHandler
import com.selnetia.xv0ipm9cwt02.common.TimeChangedReceiver
import com.selnetia.app.storage.MmkvDataManager
import com.tencent.mmkv.MMKV
import unnamed.AppHelper
import unnamed.AppLogger
import java.io.File

class CubeApplication: MultiDexApplication() {
    private lateinit var timeChangedReceiver: TimeChangedReceiver

    override fun attachBaseContext(base: Context?) {
        //初始化全局context
        super.attachBaseContext(base)
        // Assigned here, before onCreate runs, so code reached from onCreate can already read
        // instance.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.debugEnabled = false
        //OAID初始化
        DeviceIdentifier.register(this, true)
        //mmkv初始化
        MMKV.initialize(this)
        // Toast初始化
        Toaster.init(this)
        // 清空刷新时间
        MmkvDataManager.clearMainRefreshTime()
        //监听系统时间变更
        timeChangedReceiver = TimeChangedReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        registerReceiver(timeChangedReceiver, filter)
        //初始化崩溃捕捉类
        val context = applicationContext
        // Resolves to <cacheDir>/crash/ with a trailing separator; it must be set before
        // uploadCrashFile, whose file listing dereferences crashDir with !!.
        CrashHandler.crashDir = "${context.cacheDir.absolutePath}${File.separator}crash${File.separator}"
        // With a limit of 1, each crash deletes the single stored file before writing its own, so
        // at most one log is kept.
        CrashHandler.maxCrashFiles = 1
        CrashHandler.deviceInfo = buildString {
            append("packgeName: ${context.packageName} ")
            append("version: ${AppHelper.getAppVersionName(context)} ")
            append("android: ${Build.VERSION.RELEASE}  ")
            append("device_abi: ${Build.SUPPORTED_ABIS.firstOrNull() ?: "Unknown"}  ")
            append("device_brand: ${AppHelper.getDeviceInfo()}  ")
        }
       //日志路径不存在,重新创建文件夹
        if (!File(CrashHandler.crashDir!!).exists()) {
            File(CrashHandler.crashDir!!).mkdirs()
        }
        // The current handler is read before being replaced; swapping these two lines would make
        // CrashHandler forward every crash to itself.
        CrashHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler)
        //检测是否有错误日志需要上传
        CrashHandler.uploadCrashFile()
    }

    override fun onTerminate() {
        super.onTerminate()
        unregisterReceiver(timeChangedReceiver)
    }

    companion object {
        lateinit var instance: CubeApplication
            private set

        /**
         * Created on first access and shared process-wide through the companion.
         */
        val isCubeRunning by lazy { MutableLiveData<Any>() }
    }
}
