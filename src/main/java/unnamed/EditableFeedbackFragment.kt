/*
 * Shows a dialog where the user types feedback, then hands that text and a device and app report
 * to a send intent. When the view is created, a description from the fragment arguments pre-fills
 * the edit field, both button labels are upper-cased for the current locale, and the keyboard is
 * brought up. SubmitButtonWatcher turns the submit button on and off as the text goes between
 * empty and non-empty. Pressing submit dismisses the dialog and builds a subject from the text
 * length. It then assembles a report of version, hardware, storage, memory and time zone, flushes
 * Logger2, attaches up to two log files through FileProvider and opens a chooser.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalralin.collagemaker.appdata.AppPreferences
import com.jalralin.collagemaker.appdata.FileProvider
import instagramstory.instastory.storymaker.R
import java.io.File
import java.util.ArrayList
import java.util.TimeZone

/**
 * Subclass of BaseDialogFragment that supplies layoutId and fragmentName and wires all behaviour
 * in onViewCreated; it keeps no fields, so every view is looked up again each time the view is
 * created.
 */
class EditableFeedbackFragment : BaseDialogFragment() {
    /**
     * Starts from the base class's dialog and only adjusts its window; dialog.window is asserted
     * non-null, so a dialog without a window would throw here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Let the dialog window take input focus so the soft keyboard can show
        dialog.window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        // SOFT_INPUT_STATE_VISIBLE asks the system to show the keyboard when the window gains
        // focus, alongside the explicit keyboard requests made later in onViewCreated.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    protected override val layoutId: Int
        protected get() = R.layout.bj

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mCancelBtn = view.findViewById<TextView>(R.id.n_)
        val mSubmitBtn = view.findViewById<TextView>(R.id.ra)
        val mEditText = view.findViewById<EditText>(R.id.rb)!!
        // Each label is upper-cased with the locale of the host's current configuration; if the
        // host context is null or the view is missing, the text is left unchanged.
        val context: Context? = getHostContext()
        if (mCancelBtn != null && context != null) {
            mCancelBtn.setText(mCancelBtn.getText().toString().toUpperCase(context.getResources().getConfiguration().locale))
        }
        val context1: Context? = getHostContext()
        if (mSubmitBtn != null && context1 != null) {
            mSubmitBtn.setText(mSubmitBtn.getText().toString().toUpperCase(context1.getResources().getConfiguration().locale))
        }
        // The prefill comes from the argument key "error report description"; with no arguments or
        // no such key the field is given null, which leaves it empty.
        val bundleDescription: String? = getArguments()?.getString("error report description")
        mEditText.setText(bundleDescription)
        // Submit starts disabled only when the prefill is empty; from then on SubmitButtonWatcher
        // keeps its clickable state, enabled state and colour in step with the text.
        if (mSubmitBtn != null && mEditText.getText().length == 0) {
            mSubmitBtn.setClickable(false)
            mSubmitBtn.setEnabled(false)
            mSubmitBtn.setTextColor(Color.argb(76, 29, 233, 182))
        }

        (getHostContext()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(mEditText, 0)

        (getHostContext()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            // Focus is taken before toggleSoftInput so that the keyboard that appears targets this
            // field.
            mEditText.requestFocus()
            toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
        // The watcher receives the possibly null submit view and dereferences it with !! on every
        // change, so the layout must contain that id.
        mEditText.addTextChangedListener(SubmitButtonWatcher(mSubmitBtn))
        // Both buttons are asserted non-null here, so a layout lacking either id throws while the
        // view is being created.
        mCancelBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissSelf()
            }
        })
        mSubmitBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is dismissed first; the rest of the handler only reads mEditText and
                // the activity, so the report is still built after dismissal.
                dismissSelf()
                val desc: String = mEditText.getText().toString()
                val uniFeedbackUtil: StoryUtils = StoryUtils.instance
                val mActivity: FragmentActivity? = getActivity()

                // Subject prefix and chooser title: the description length in parentheses followed
                // by string resource c0, so a 12-character text gives "(12)" followed by that
                // string.
                val errorCode: String = (
                    StringBuilder()
                        .append("(")
                        .append(desc.length)
                        .append(")")
                        .append(
                            getHostContext()!!.getResources()
                                .getString(R.string.c0)
                        )
                    ).toString()

                // Without an attached activity nothing is sent, and the dialog has already been
                // dismissed by this point.
                if (mActivity == null) {
                    return
                }

                // If the first getPackageInfo call throws NameNotFoundException, the name stays
                // "unknown" and the code falls back to 0, so the report shows "unknown_0".
                var appVersionName: String? = "unknown"
                var appVersionCode: Int
                try {
                    appVersionName = "v" + mActivity.getPackageManager()
                        .getPackageInfo(mActivity.getPackageName(), 0).versionName
                    appVersionCode = mActivity.getPackageManager()
                        .getPackageInfo(mActivity.getPackageName(), 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    appVersionCode = 0
                    e.printStackTrace()
                }
                val deviceInfo =
                    StringBuilder()
                // The user's text leads the body, followed by five line breaks, only when it is
                // non-empty. After it come the app label and version, the device fields, storage
                // figures in megabytes, runtime memory and the short display name of the default
                // time zone.
                deviceInfo.append(if ("" != desc) desc + "\n\n\n\n\n" else "")
                    .append("UniStory ")
                    .append(appVersionName)
                    .append("_$appVersionCode")
                    .append("\n\n")
                    .append("Model:").append(Build.MODEL)
                    .append("GPUModel:")
                    .append(
                        mActivity.getSharedPreferences("story", Context.MODE_PRIVATE)
                            .getString("gpuModel", "")
                    )
                    .append(",OS:v").append(Build.VERSION.RELEASE)
                    .append(",CPU:").append(Build.CPU_ABI)
                    .append(",ScreenSize:")
                    .append(mActivity.getResources().getDisplayMetrics().widthPixels).append("x")
                    .append(mActivity.getResources().getDisplayMetrics().heightPixels)
                    .append(",Screen density:")
                    .append(mActivity.getResources().getDisplayMetrics().densityDpi).append(",")
                    .append("Total Internal Space:").append(
                        run {
                            // Total internal space in megabytes. The value 100 is kept when any
                            // exception or error is thrown, and is also used when the computed
                            // value is not positive.
                            var totalStorage = 100f
                            try {
                                val path = File(Environment.getDataDirectory().getPath())
                                val stats = StatFs(path.getPath())

                                val blockSize: Long = ViewUtils.blockSize(stats)
                                var availableBlocks: Long
                                // getBlockCountLong is tried first; any Throwable, such as on
                                // platforms lacking the long variant, falls back to the int
                                // getBlockCount widened to Long.
                                try {
                                    availableBlocks = stats.getBlockCountLong()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    val blockCount = stats.getBlockCount()
                                    availableBlocks = blockCount.toLong()
                                }
                                // The product is divided by 1024 as a Long, which truncates, and
                                // then by 1024 as a float; 1,000,000 blocks of 4096 bytes give
                                // 4,000,000 and then 3906.25.
                                totalStorage = (availableBlocks * blockSize) / 1024L / 1024f

                                if (!(totalStorage > 0)) totalStorage = 100f
                            } catch (e: VerifyError) {
                                e.printStackTrace()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            } catch (e: java.lang.Error) {
                                e.printStackTrace()
                            }
                            "$totalStorage"
                        }
                    ).append("M")
                    .append(",Total External Space:").append(
                        run {
                            // Same computation as the internal total, applied to the external
                            // storage directory, with the same fallback of 100.
                            var totalStorage = 100f
                            try {
                                val path = File(Environment.getExternalStorageDirectory().getPath())
                                val stats = StatFs(path.getPath())

                                val blockSize: Long = ViewUtils.blockSize(stats)
                                var availableBlocks: Long
                                try {
                                    availableBlocks = stats.getBlockCountLong()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    val blockCount = stats.getBlockCount()
                                    availableBlocks = blockCount.toLong()
                                }
                                totalStorage = (availableBlocks * blockSize) / 1024L / 1024f

                                if (!(totalStorage > 0)) totalStorage = 100f
                            } catch (e: VerifyError) {
                                e.printStackTrace()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            } catch (e: java.lang.Error) {
                                e.printStackTrace()
                            }
                            "$totalStorage"
                        }
                    ).append("M")
                    .append(",Free Internal Space:").append(
                        run {
                            // Free internal space uses ViewUtils.availableBlocks instead of the
                            // block count; the megabyte conversion and the fallback of 100 match
                            // the totals above.
                            var availableStorage = 100f
                            try {
                                val path = File(Environment.getDataDirectory().getPath())

                                val stats = StatFs(path.getPath())

                                val blockSize: Long = ViewUtils.blockSize(stats)
                                val availableBlocks: Long = ViewUtils.availableBlocks(stats)
                                availableStorage = (availableBlocks * blockSize) / 1024L / 1024f

                                if (!(availableStorage > 0)) availableStorage = 100f
                            } catch (e: VerifyError) {
                                e.printStackTrace()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            } catch (e: java.lang.Error) {
                                e.printStackTrace()
                            }
                            "$availableStorage"
                        }
                    ).append("M")
                    .append(",Free External Space:").append(
                        run {
                            // Free external space, computed like the free internal figure but on
                            // the external storage directory.
                            var availableStorage = 100f
                            try {
                                val path =
                                    File(Environment.getExternalStorageDirectory().getPath())

                                val stats = StatFs(path.getPath())

                                val blockSize: Long = ViewUtils.blockSize(stats)
                                val availableBlocks: Long = ViewUtils.availableBlocks(stats)
                                availableStorage = (availableBlocks * blockSize) / 1024L / 1024f

                                if (!(availableStorage > 0)) availableStorage = 100f
                            } catch (e: VerifyError) {
                                e.printStackTrace()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            } catch (e: java.lang.Error) {
                                e.printStackTrace()
                            }
                            "$availableStorage"
                        }
                    ).append("M")
                    .append(",Free Space For Saving:").append(
                        run {
                            // Free space at the app's configured storage path, divided twice by
                            // 1024 as floats; unlike the figures above, this one has no try block
                            // or fallback.
                            val freeSpace = ViewUtils.freeSpace(AppPreferences.getStoragePath()) / 1024f / 1024f
                            "$freeSpace"
                        }
                    ).append("M")
                    .append(",Total Memory:")
                    .append((Runtime.getRuntime().totalMemory() / 1024f / 1024f))
                    .append(",Free Memory:")
                    .append((Runtime.getRuntime().freeMemory() / 1024f / 1024f)).append("M")
                    .append(",").append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
                // ACTION_SEND_MULTIPLE with a generic binary type lets the intent carry a list of
                // attachment URIs in EXTRA_STREAM.
                val intent: Intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                intent.setType("application/octet-stream")
                // The recipient is passed as a one-element array, the form EXTRA_EMAIL expects.
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
                intent.putExtra(
                    android.content.Intent.EXTRA_SUBJECT,
                    errorCode + " " + appVersionName
                )
                intent.putExtra(Intent.EXTRA_TEXT, deviceInfo.toString())
                // The report is also written to Logger2 under the activity's simple class name and
                // then flushed, so the log files attached below include it.
                Logger2.log(
                    mActivity.javaClass.getSimpleName(),
                    "BasicInfo=$deviceInfo"
                )
                Logger2.flush()
                val logUris = ArrayList<Uri>()
                // Only the two fixed log file names inside the StoryUtils log directory are
                // attached, each only if it exists. They are exposed through a FileProvider
                // authority made of the package name plus ".fileprovider".
                val logPath: String = uniFeedbackUtil.getLogDir(mActivity)
                val logFile0 = File("$logPath/UniStory0.log")
                if (logFile0.exists()) {
                    logUris.add(
                        FileProvider.getUriForFile(
                            mActivity,
                            mActivity.getPackageName().toString() + ".fileprovider",
                            logFile0
                        )
                    )
                }
                val logFile1 = File("$logPath/UniStory1.log")
                if (logFile1.exists()) {
                    logUris.add(
                        FileProvider.getUriForFile(
                            mActivity,
                            mActivity.getPackageName().toString() + ".fileprovider",
                            logFile1
                        )
                    )
                }
                // EXTRA_STREAM is set only when at least one log file was found, so a report
                // without logs is sent as text alone.
                if (!logUris.isEmpty()) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logUris)
                }
                // When the package checked by ViewUtils.isAppInstalled is present, the intent is
                // pinned to it and given FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags set
                // before.
                if (ViewUtils.isAppInstalled(mActivity, "com.google.android.gm")) {
                    intent.setPackage("com.google.android.gm")
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The chooser uses errorCode as its title, the same text that starts the subject.
                mActivity.startActivity(Intent.createChooser(intent, errorCode))
            }
        })
    }

    override val fragmentName: String?
        get() = "EditableFeedBackFragment"

    /**
     * Enables submit while the field holds text and disables it when the field is emptied; only
     * onTextChanged acts, and the other two callbacks are empty.
     */
    internal class SubmitButtonWatcher(private val submitButton: TextView?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The check runs on the whole current text rather than the changed range, so deleting
            // the last character disables the button at once.
            if (s.toString().length > 0) {
                submitButton!!.setClickable(true)
                submitButton.setEnabled(true)
                submitButton.setTextColor(Color.rgb(29, 233, 182))
            } else {
                // Emptied text also switches to a translucent black, which differs from the
                // initial disabled colour set in onViewCreated.
                submitButton!!.setClickable(false)
                submitButton.setEnabled(false)
                submitButton.setTextColor(Color.argb(66, 0, 0, 0))
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }
}
