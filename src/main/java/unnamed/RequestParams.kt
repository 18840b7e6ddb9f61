/*
 * Base request parameters from the application context, for callers without an activity.
 */
package unnamed

import com.selnetia.xv0ipm9cwt02.util.MapUtils

object RequestParams {
    fun create(): MutableMap<String, String> = MapUtils.createParams(ApplicationHolder.context)
}
