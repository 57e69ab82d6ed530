package com.jalralin.collagemaker.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalralin.collagemaker.adapter.ScaleLayoutManager
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.ImageResultViewModel
import instagramstory.instastory.storymaker.R
import java.io.File
import unnamed.ImageResultBinding
import unnamed.RateHelper
import unnamed.StoryUtils
import unnamed.ViewUtils

/**
 * The screen after a save: the saved pages side by side, the page in the middle shared to an app
 * or through the chooser, then back to the editor or home. On opening it offers, once, the Pro
 * page, the rate prompt or a full-screen ad (ImageResultViewModel.showResultPrompt); the Pro page
 * opens in R.id.ip.
 */
class ImageResultActivity : BaseActivity<ImageResultBinding, ImageResultViewModel>(), View.OnClickListener {

    override val logTag: String = "ImageResultActivity"

    private val paths = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringArrayListExtra(EXTRA_KEY_SAVED_PATHS)?.let { paths.addAll(it) }
        ImageResultActivity_ViewBinding(this, vb.root)
        vb.recyclerView.layoutManager = ScaleLayoutManager(this)
        vb.recyclerView.adapter = PageAdapter()
        vb.recyclerView.addOnLayoutChangeListener(ResultRecyclerLayoutListener(this, paths.size > 1))
        if (savedInstanceState == null) {
            vm.showResultPrompt(this, true)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.db -> finish()
            R.id.dl -> backToHome()
            R.id.ei -> share("com.instagram.android")
            R.id.ej -> share("com.facebook.katana")
            R.id.ek -> share("com.whatsapp")
            R.id.el -> share("com.snapchat.android")
            R.id.em -> share("com.facebook.orca")
            R.id.t4 -> currentPath()?.let { StoryUtils.shareWithChooser(this, it, "image/jpeg") }
        }
    }

    /** A view model event with its page type asks for the rate prompt. */
    override fun onChanged(t: BaseViewModel.ViewEvent?) {
        if (t != null && t.code == vm.pageType) {
            RateHelper.showRateDialog(this)
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        super.onBackPressed()
    }

    private fun share(targetPackage: String) {
        currentPath()?.let { StoryUtils.shareToApp(this, targetPackage, it, "image/jpeg") }
    }

    /** The saved page in the middle of the list. */
    private fun currentPath(): String? {
        val position = (vb.recyclerView.layoutManager as ScaleLayoutManager).findCenterPosition()
        return paths.getOrNull(if (position == RecyclerView.NO_POSITION) 0 else position)
    }

    /** Closes the editor under this screen too: home is brought back, or started when gone. */
    private fun backToHome() {
        if (EditorState.getMainActivity() != null) {
            startActivity(Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        activityHelper.backToMain(this, true)
    }

    private class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /** One saved page per item, 9:16 at the list's height, with the margins the layout listener counts. */
    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {

        override fun getItemCount(): Int = paths.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val margin = ViewUtils.dp2px(parent.context, 2.0f).toInt()
            val height = parent.height - margin * 2
            val params = RecyclerView.LayoutParams(height * 9 / 16, height)
            params.setMargins(margin * 6, margin, margin * 6, margin)
            val imageView = ImageView(parent.context)
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return PageHolder(imageView)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            Glide.with(this@ImageResultActivity).load(File(paths[position])).into(holder.imageView)
        }
    }

    companion object {
        /** The saved pages' file paths, in page order. */
        const val EXTRA_KEY_SAVED_PATHS = "EXTRA_KEY_SAVED_PATHS"
    }
}
