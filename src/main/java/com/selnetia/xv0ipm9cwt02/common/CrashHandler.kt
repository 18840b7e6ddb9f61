/*
 * Records uncaught exceptions as log files in crashDir and later uploads one stored file.
 * uncaughtException writes the file name, deviceInfo, the message and the stack trace, removing an
 * old file once maxCrashFiles is reached. It then passes the exception on to previousHandler.
 * uploadCrashFile runs on a background coroutine and picks a file from listCrashFiles. crashDir
 * must be set before any listing, since listCrashFiles dereferences it with !!.
 */
package com.selnetia.xv0ipm9cwt02.common

import com.selnetia.xv0ipm9cwt02.repository.MenuRepository
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.util.MapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppLogger
import unnamed.FileSortComparator
import unnamed.RequestParams
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

object CrashHandler: Thread.UncaughtExceptionHandler {

    var crashDir: String? = null
    var maxCrashFiles: Int = 0
    var deviceInfo: String = "暂无信息"

    var previousHandler: Thread.UncaughtExceptionHandler?=null

    fun listCrashFiles(): Array<File> {
        val dir = File(crashDir!!)
        // listFiles returns null when the directory is missing or unreadable; that case yields an
        // empty array instead.
        var files = dir.listFiles() ?: return emptyArray()
        if (files.size > 1) {
            files.sortWith(FileSortComparator(2))
        }
        return files
    }

    fun uploadCrashFile(){
        CoroutineScope(Dispatchers.IO).launch {
            val files = listCrashFiles()
            if (files.isEmpty()) {
                return@launch
            }
            // After sorting, the last element is the one sent; only a single file is uploaded per
            // call.
            val file = files.last()
            AppLogger.debug("doUploadLog filename: ${file.name}")
            val body = RequestParams.create()

            try {
                MenuRepository.uploadLog(file,body)
                AppLogger.debug("doUploadLog success")
            } catch(e: Exception) {
                // Failures are only logged, and nothing here deletes the file, so it stays on disk
                // either way.
                AppLogger.debug("doUploadLog error: ${e.message}")
            }
        }
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        val timestamp = System.currentTimeMillis()
        // The millisecond timestamp keeps names distinct for successive crashes from the same
        // client id.
        val filename = "crash_${MmkvDataManager.getClientId()}_$timestamp.log"
        var log = "$filename\n\n$deviceInfo\n\n${e?.message}"
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e?.printStackTrace(pw)
        val errors = sw.toString()
        log += "\n${errors}"
        // The local copy lets the null check smart-cast the mutable property.
        val crashDir = crashDir
        if(crashDir!= null && maxCrashFiles > 0){
            val files = listCrashFiles()
            if(files.size >= maxCrashFiles){
                // Only one file is removed per crash, the first in File's pathname order, so with
                // a limit of 1 the stored file is replaced by the new one.
                files.sorted().get(0).delete()
            }

            // Written synchronously, because the process may end once the handler returns. A write
            // that fails (no directory) still passes the exception on below.
            runCatching { File(crashDir, filename).writeText(log) }
        }
        previousHandler?.uncaughtException(t, e)
    }
}
