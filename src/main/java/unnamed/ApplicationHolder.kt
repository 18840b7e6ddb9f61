/*
 * Static access points for code without a context: the CubeApplication instance under several
 * names, its running-state LiveData, a one-off foreground check and the base request parameters.
 * Every state accessor returns the same MutableLiveData object, so posting through one reaches
 * observers of all the others.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selnetia.xv0ipm9cwt02.CubeApplication
import com.selnetia.xv0ipm9cwt02.util.MapUtils

/**
 * The application and its shared state under the names callers use: every context name is
 * CubeApplication.instance, every "VPN is running" name is CubeApplication.isCubeRunning.
 */
object ApplicationHolder {
    val context: Context get() = CubeApplication.instance

    fun context(): Context = CubeApplication.instance
    fun appContext(): Context = CubeApplication.instance
    fun instance(): Application = CubeApplication.instance
    fun getApplication(): Application = CubeApplication.instance

    fun vpnState(): MutableLiveData<Any> = CubeApplication.isCubeRunning
    fun runningState(): MutableLiveData<Any> = CubeApplication.isCubeRunning
    fun connectionState(): MutableLiveData<Any> = CubeApplication.isCubeRunning
    val trialState: MutableLiveData<Any> get() = CubeApplication.isCubeRunning

    /** Whether the app's process is in the foreground now. */
    fun foregroundState(): LiveData<Boolean> {
        // getMyMemoryState fills info for this process; lower importance values mean more
        // important, so <= keeps only the foreground level and above.
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        // A new LiveData is built on each call and never updates afterwards; callers must call
        // again to check again.
        return MutableLiveData(info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
    }

    /**
     * Uses the application context, so it works without an activity.
     */
    fun getCommonParams(): MutableMap<String, String> = MapUtils.createParams(context)
}
