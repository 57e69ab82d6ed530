/*
 * Runs a two-press exit rule: a press records its time and shows a hint toast, and a second press
 * within 3000 ms acts. onBackPressed acts by queuing a cache cleanup, finishing the task's
 * activities and killing the process. backToMain acts by resetting four user-flow preference
 * values, returning to MainActivity when needed, finishing the activity and clearing shared editor
 * state; exitNow makes it act on the first press. Both methods share lastBackTime, and
 * resetBackTimer zeroes it so the next press only shows the hint.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.activity.ImageEditActivity
import com.jalralin.collagemaker.activity.MainActivity
import com.jalralin.collagemaker.appdata.EditorState
import instagramstory.instastory.storymaker.R

class AppExitUtils(appContext: Context) {
    private val appContext: Context = appContext

    /**
     * Time in ms of the press that showed the hint; 0 puts the next press far outside the 3000 ms
     * window.
     */
    private var lastBackTime = 0L

    fun resetBackTimer() {
        lastBackTime = 0L
    }

    // A second back press within 3 seconds kills the app, otherwise a hint is shown
    fun onBackPressed(activity: Activity): Boolean {
        // Example: a hint press at 10000 sets lastBackTime; a press at 12500 gives 2500 and exits,
        // while one at 13000 gives 3000 and only shows the hint again.
        if (System.currentTimeMillis() - this.lastBackTime < 3000) {
            try {
                TaskExecutor.execute(StoryUtils.CacheCleaner(appContext))
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, before the process is killed.
                ActivityCompat.finishAffinity(activity)
                Process.killProcess(Process.myPid())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            this.lastBackTime = System.currentTimeMillis()
            StoryUtils.showToast(activity.getString(R.string.bt), 0)
        }
        // Returns true in both branches, so the caller always treats the press as handled.
        return true
    }

    /**
     * Returns false only for a null activity; every other path, including a caught exception,
     * returns true.
     */
    fun backToMain(activity: AppCompatActivity?, exitNow: Boolean): Boolean {
        var preferences: SharedPreferences
        Logger2.info("AppExitUtils", "backToMain: $exitNow")
        if (activity == null) {
            return false
        }
        // With exitNow the hint step is skipped and the exit branch runs on the first call.
        if (System.currentTimeMillis() - lastBackTime >= 3000 && !exitNow) {
            lastBackTime = System.currentTimeMillis()
            StoryUtils.showToast(activity.getString(R.string.bt), 0)
        } else {
            try {
                val context = StoryUtils.appContext
                // Reads the "story" preferences through StoryUtils.appContext, or through
                // MyApplication.appContext when that is null.
                preferences = if (context == null) {
                    MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                } else {
                    context.getSharedPreferences("story", Context.MODE_PRIVATE)
                }
                preferences.edit().putInt("UserFlowHomeState", 100).putInt(
                    "UserFlowEditState",
                    100
                ).putInt(
                    "UserFlowStoreState",
                    100
                ).putInt(
                    "UserFlowStoreMoreState",
                    100
                ).apply()
                // MainActivity is started only when EditorState.mainActivity is null; FROM_EDIT
                // marks a launch from ImageEditActivity.
                if (EditorState.mainActivity == null) {
                    val intent = Intent()
                    if (activity is ImageEditActivity) {
                        intent.putExtra("FROM_EDIT", true)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.setClass(activity, MainActivity::class.java)
                    activity.startActivity(intent)
                }
                activity.finish()
                // Creates the ScanMediaManager instance if absent, so the listener is cleared
                // without a null dereference.
                if (ScanMediaManager.instance == null) {
                    ScanMediaManager.instance = ScanMediaManager(null, null)
                }
                ScanMediaManager.instance!!.setListener(null)
                // Drops the shared editor lock, selection and view references, so they do not
                // carry into the next editor screen.
                EditorState.isAnimating = false
                EditorState.isLocked = false
                EditorState.graphicsItem?.clearSelection()
                EditorState.graphicsItem = null
                EditorState.editLayoutView = null
                EditorState.title = null
                ActionManager.getInstance().destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }
}
