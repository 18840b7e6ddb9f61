/*
 * Activity result callback for the line list: whatever the result, it asks the adapter's view
 * model to refresh member info, so even a cancelled return refreshes.
 */
package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.selnetia.app.ui.line.LineListAdapter

/** Back from the products page: the membership is fetched again (a new level reloads the lines). */
class ActivityResultHandler(
    val adapter: LineListAdapter,
    val code: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult?) {
        adapter.lineNodeViewModel.refreshMemberInfo()
    }
}
