/*
 * Lists the .ttf and .otf font files known to the MediaStore files table and returns the one the
 * user taps to the caller. onCreate sets up the toolbar, pull-to-refresh and RecyclerView, then
 * calls loadFontFiles. That method queries on a background thread and posts the list to
 * MessageHandler, which swaps fileList, refreshes the adapter and stops the spinner. A row tap
 * calls selectFontPath, which saves the file's directory, returns RESULT_OK with FONT_PATH and
 * finishes. A separate button opens CommonDialogFragment, which back dismisses before it closes
 * the activity.
 */
package com.jalralin.collagemaker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.jalralin.collagemaker.appdata.FileInfo
import com.jalralin.collagemaker.fragment.commonfragment.CommonDialogFragment
import instagramstory.instastory.storymaker.R
import java.io.File
import unnamed.FbAnalyticsUtils
import unnamed.LanguageUtils
import unnamed.Logger2

class FileSelectorActivity : AppCompatActivity(), OnClickListener,
    OnRefreshListener {

    /**
     * Null until the first load arrives, so the adapter shows zero rows. Each load replaces the
     * whole list rather than editing it.
     */
    private var fileList: ArrayList<FileInfo>? = null
    private var adapter: FileListAdapter? = null
    /**
     * Set once a result is sent, so later taps before finish takes effect send nothing.
     */
    private var resultSent = false
    /**
     * Built with the activity, so it uses that thread's Looper. Loader threads post their results
     * to it.
     */
    private val messageHandler =  MessageHandler()

    /**
     * Checked by the row click and the handler so nothing runs once the activity is closing.
     */
    private val isFinish get() = isFinishing

    /**
     * Looked up on every access rather than cached. It works only after setContentView.
     */
    private val swipeRefreshLayout: SwipeRefreshLayout
        get() = findViewById(R.id.m)

    private val toolbar: Toolbar
        get() = findViewById(R.id.s4)

    /**
     * Resources then resolve in the saved language.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtils.wrapWithSavedLanguage(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FbAnalyticsUtils.logSelectContent(this, "Screen", "FileSelectorActivity")
        setContentView(R.layout.a4)

        toolbar.setTitle(R.string.c3)
        toolbar.setTitleTextColor(resources.getColor(R.color.kt))
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ib)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // This view's clicks go to onClick below, which opens the dialog fragment.
        findViewById<View>(R.id.dk).setOnClickListener(this)

        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.k2)

        val rv = findViewById<RecyclerView>(R.id.o4)

        val lm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.layoutManager = lm

        adapter = FileListAdapter()
        rv.adapter = adapter

        // First load; it also starts the refresh spinner.
        loadFontFiles()

    }

    public override fun onBackPressed() {
        // Found by the class-name tag used in onClick. An open dialog takes the first back press,
        // and a second back press finishes.
        val e = supportFragmentManager.findFragmentByTag(CommonDialogFragment::class.java.name)
                as CommonDialogFragment?
        if (e != null) {
            e.dismiss()
            return
        }

        finish()
    }

    private inner class FileViewHolder(itemView: View) : ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.m_)
        val countView: TextView = itemView.findViewById(R.id.fz)
        val iconView: ImageView = itemView.findViewById(R.id.icon)

    }

    private inner class FileListAdapter : RecyclerView.Adapter<ViewHolder>(), OnClickListener {

        override fun getItemCount(): Int {
            return fileList?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Safe to unwrap because getItemCount reports zero rows while fileList is null.
            val info = fileList!![position]
            val fileViewHolder = holder as FileViewHolder
            fileViewHolder.nameView.text = info.name
            fileViewHolder.countView.text = info.path
            fileViewHolder.iconView.setImageResource(R.drawable.gj)
            // The FileInfo rides on the row's tag so one shared listener can tell which row was
            // tapped.
            fileViewHolder.itemView.tag = info
            fileViewHolder.itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (isFinish) return

            val fileInfo = v.tag
            if (fileInfo is FileInfo) {
                selectFontPath(fileInfo.path)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.ca, parent, false)
            return FileViewHolder(v)
        }
    }

    /**
     * Throws if the activity is built on a thread without a Looper.
     */
    private inner class MessageHandler : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (isFinish) {
                return
            }
            super.handleMessage(msg)
            // The ArrayList posted by loadFontFiles. An empty list still replaces the old one and
            // stops the spinner.
            val loadedFiles = msg.obj
            if (loadedFiles != null) {
                fileList = loadedFiles as ArrayList<FileInfo>
                adapter?.notifyDataSetChanged()
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    // Rejects paths where any segment is hidden (starts with a dot)
    private fun isValidPath(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        // Example: "/sdcard/.fonts/a.ttf" splits into "", "sdcard", ".fonts", "a.ttf", and
        // ".fonts" fails the check. The leading empty segment passes.
        val strArray = path.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (name in strArray) {
            if (name.startsWith(".")) {
                return false
            }
        }
        return true
    }

    private fun loadFontFiles() {
        // Shown here and hidden by MessageHandler once results arrive.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
        // The query runs off the UI thread. Each refresh starts a new thread, so whichever result
        // posts last is what the list shows.
        val t = Thread {
            val data = ArrayList<FileInfo>()
            val fileUri: Uri =
                Uri.parse("content://media/external/file")
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE
            )
            val selection =
                MediaStore.Files.FileColumns.DATA + " like \"%.ttf\" or " +
                        MediaStore.Files.FileColumns.DATA + " like \"%.otf\""
            val selectionArgs = null
            val sortOrder: String? = null
            contentResolver.query(
                fileUri, projection, selection, selectionArgs, sortOrder
            )?.let {
                // An empty cursor skips the loop, and an empty list is still posted.
                if (it.moveToFirst()) {
                    val columnIndexOrThrow_id = it
                        .getColumnIndex(MediaStore.Files.FileColumns._ID)
                    val columnIndexOrThrow_path = it
                        .getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    val columnIndexOrThrow_size = it
                        .getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                    do {
                        val id = it.getString(columnIndexOrThrow_id)
                        val path = it.getString(columnIndexOrThrow_path)
                        val size = it.getString(columnIndexOrThrow_size)
                        // Drops any file inside a hidden folder or itself hidden.
                        if (isValidPath(path)) {
                            // Example: "/sdcard/Fonts/a.ttf" gives the name "a.ttf". A path
                            // without "/" keeps its whole text, because lastIndexOf returns -1.
                            val name = path.substring(path.lastIndexOf("/") + 1)
                            val info = FileInfo()
                            info.path = path
                            info.name = name
                            data.add(info)
                        }
                    } while (it.moveToNext())
                }
                // Closed only when the query returned a cursor.
                it.close()
            }

            Logger2.d("FileSelectorActivity", "data = $data")
            // Posted even when the query returned null, so the spinner always stops.
            messageHandler.obtainMessage(0, data).sendToTarget()
        }
        t.start()
    }

    /**
     * A swipe reloads the list with the same query.
     */
    override fun onRefresh() {
        loadFontFiles()
    }

    override fun onClick(v: View) {
        // commitAllowingStateLoss lets the add go through even after state is saved. The tag
        // matches the lookup in onBackPressed.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.p, R.anim.q, R.anim.p, R.anim.q
        ).add(R.id.i5, CommonDialogFragment(), CommonDialogFragment::class.java.name)
            .commitAllowingStateLoss()
    }

    fun selectFontPath(path: String?) {
        if (resultSent) {
            return
        }
        var dirPath: String?
        if (TextUtils.isEmpty(path)) {
            dirPath = ""
        } else if (path!!.contains("/")) {
            dirPath = path.substring(0, path.lastIndexOf("/"))
        } else {
            dirPath = path
        }
        // Saved under "ImportFontDirPath" in the "story" preferences. apply writes it
        // asynchronously.
        getSharedPreferences("story", Context.MODE_PRIVATE).edit().putString(
            "ImportFontDirPath",
            dirPath
        ).apply()

        resultSent = true
        val result = Intent()
        // The caller reads the chosen file's full path from this extra.
        result.putExtra("FONT_PATH", path)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
