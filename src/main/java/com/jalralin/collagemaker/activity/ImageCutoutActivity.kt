/*
 * Runs the image cutout editor around view n. onCreate first checks that EditorState holds a
 * graphics item, then gives n a save callback, a HistoryListener and a LoadImageTask for the
 * intent's Uri, and registers this activity for clicks and seek bar changes. Clicks switch tool
 * panels through setToolPanel, which sets n's mode to 0 or 1, and switch brushes through
 * setCutoutMode. Seek bar t sets stroke size and s sets blur level. Saving writes the item on IO
 * and finishes with RESULT_OK, and back shows or dismisses a ConfirmDiscardFragment.
 */
package com.jalralin.collagemaker.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.adapter.ListSpacingDecoration
import com.jalralin.collagemaker.adapter.ShapeAdapter
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.cutout.BrushType
import com.jalralin.collagemaker.cutout.CutoutShapes
import com.jalralin.collagemaker.viewmodel.NoViewModel
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ConfirmDiscardFragment
import unnamed.CutoutFragmentBinding
import unnamed.ItemClickHelper
import unnamed.StoryUtils
import unnamed.ViewUtils
import unnamed.ViewUtils2 as VisibilityUtils

class ImageCutoutActivity : BaseActivity<CutoutFragmentBinding, NoViewModel>(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private val tag = "ImageCutoutActivity"
    /**
     * Created the first time setToolPanel(false) runs, and read by the item click listener that
     * call installs.
     */
    private lateinit var shapeAdapter: ShapeAdapter
    private lateinit var bottomIn: Animation

    /**
     * Finds the clicked view by identity: k and l switch panels, g and h pick the brush, m and j
     * undo and redo on n, f takes the back path, and i opens the guide.
     */
    override fun onClick(v: View) {

        if (v === binding.e) {
            if (binding.r != null && binding.r.visibility != View.VISIBLE) {
                binding.r.visibility = View.VISIBLE
            }

            // The save runs in lifecycleScope on the IO dispatcher. Hiding binding.r, setting the
            // result and finishing happen on Main after the save returns. The !! relies on the
            // item checked in onCreate still being set.
            lifecycleScope.launch(Dispatchers.IO) {
                binding.n.saveToSticker(EditorState.getGraphicsItem()!!)
                withContext(Dispatchers.Main) {
                    if (binding.r != null && binding.r.visibility != View.GONE) {
                        binding.r.visibility = View.GONE
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

        } else if (v === binding.f) {

            onBackPressed()

        } else if (v === binding.k) {

            setToolPanel(false)

        } else if (v === binding.l) {

            setToolPanel(true)

        } else if (v === binding.g) {

            setCutoutMode(false)

        } else if (v === binding.h) {

            setCutoutMode(true)

        } else if (v === binding.m) {

            binding.n.undo()

        } else if (v === binding.j) {

            binding.n.redo()

        } else if (v === binding.i) {

            startActivity(Intent(this, CutoutGuideActivity::class.java))

        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Every API level except 26 is locked to portrait, and this is set before super.onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        // The save in onClick dereferences this item with !!, so without it the activity closes at
        // once.
        if (EditorState.getGraphicsItem() == null) {
            finish()
            return
        }

        // Setup only runs on a fresh start, and a recreated activity is finished instead, so
        // bottomIn and the listeners are never restored.
        if (savedInstanceState == null) {
            bottomIn = AnimationUtils.loadAnimation(this, R.anim.p)
            intent?.let {
                // Without the Uri only the image setup in this block is skipped.
                val path = it.getParcelableExtra<Uri>("EXTRA_KEY_FILE_PATH") ?: return@let
                (binding.n.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    getSharedPreferences("story", Context.MODE_PRIVATE).getInt("NotchHeight", 0) +
                            StoryUtils.instance.getDimensionPixelSize2(R.dimen.p6)

                binding.n.apply {
                    setOnSaveCallback(this@ImageCutoutActivity::onFinishCutout)

                    setListener(HistoryListener(this@ImageCutoutActivity))

                    // LoadImageTask still polls n's width, because posting alone does not
                    // guarantee layout has happened.
                    post(LoadImageTask(this, path, this@ImageCutoutActivity))
                }
            }

            // These stay disabled until HistoryListener reports undo or redo state.
            binding.m.isEnabled = false
            binding.j.isEnabled = false
            setToolPanel(true)

            // The safe call skips any of these views the binding holds as null.
            arrayOf(
                binding.f,
                binding.e,
                binding.g,
                binding.h,
                binding.i,
                binding.m,
                binding.j,
                binding.l,
                binding.k
            ).forEach { it?.setOnClickListener(this) }

            binding.t.setOnSeekBarChangeListener(this)
            binding.s.setOnSeekBarChangeListener(this)
            // The flag defaults to true and is cleared before launching, so the guide opens
            // automatically only once.
            if (getSharedPreferences("story", Context.MODE_PRIVATE).getBoolean(
                    "EnableCutoutGuide",
                    true
                )) {
                getSharedPreferences("story", Context.MODE_PRIVATE).edit().putBoolean("EnableCutoutGuide", false).apply()
                startActivity(Intent(this@ImageCutoutActivity, CutoutGuideActivity::class.java))
            }
        } else {
            finish()
        }
    }

    override fun onBackPressed() {

        val fragmentCls = ConfirmDiscardFragment::class.java
        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(fragmentCls.name)

        if (fragment != null && fragment.isVisible) {

            binding.p.translationY = 0f
            val fragmentManager = supportFragmentManager
            val frag = fragmentManager.findFragmentByTag(fragmentCls.name) ?: return
            val transaction = fragmentManager.beginTransaction()
            try {

                try {
                    // The remove runs in finally, so the dialog is removed even if popBackStack
                    // throws. Only IllegalStateException is caught.
                    fragmentManager.popBackStack()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            } finally {
                transaction.remove(frag).commitAllowingStateLoss()
            }

        } else {

            // Shifts p down by its own height, e.g. 300 px for a 300 px tall p. onCancel and the
            // dismiss branch reset it to 0.
            binding.p.translationY = binding.p.height.toFloat()
            val discardFragment = ConfirmDiscardFragment()
            discardFragment.setCallback(object : ConfirmDiscardFragment.Callback {
                override fun onConfirm() {
                    finish()
                }

                override fun onCancel() {
                    binding.p.translationY = 0f
                }
            })
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            // The class-name tag lets findFragmentByTag find this dialog on the next back press.
            transaction.replace(R.id.ik, discardFragment, discardFragment.javaClass.name)
            transaction.addToBackStack(null)
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Both bars display progress + 1. For t the stroke is (progress + 1) * 0.75 + 5 dp, so 49
     * gives 50 * 0.75 + 5 = 42.5 dp, converted to px. Any other bar, which here is only s, sets
     * blurLevel, so 0 gives 1.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seekBar == binding.t) {
            binding.z.text = (progress + 1).toString()
            binding.n.setStrokeSize(ViewUtils.dp2px(this, (progress + 1) * 0.75f + 5.0f))
        } else {
            binding.y.text = (progress + 1).toString()
            binding.n.blurLevel = progress + 1
        }
    }

    /**
     * n shows its touch point only while t is being dragged, and onStopTrackingTouch hides it.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (seekBar == binding.t) {
            binding.n.setShowTouchPoint(true)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar == binding.t) {
            binding.n.setShowTouchPoint(false)
        }
    }

    override val logTag get() = tag

    // Shows the brush panel with its default values once the cutout is done
    private fun onFinishCutout() {
        if (binding.w != null && binding.w.visibility != View.VISIBLE) {
            binding.w.visibility = View.VISIBLE
        }
        binding.w.startAnimation(bottomIn)
        // The listener fires only when progress actually changes. Setting t to 49 normally updates
        // z and the stroke size through onProgressChanged, but s may already be 0, so y and
        // blurLevel are set directly.
        binding.t.progress = 49
        binding.s.progress = 0
        binding.y.text = "1"
        binding.n.blurLevel = 1
        setCutoutMode(true)
    }

    /**
     * Selects the brush on n and puts a different icon pair on g and h for each choice.
     */
    private fun setCutoutMode(eraser: Boolean) {
        if (eraser) {
            binding.n.brushType = BrushType.ERASER
            binding.g.setImageResource(R.drawable.jr)
            binding.h.setImageResource(R.drawable.js)

        } else {
            binding.n.brushType = BrushType.NORMAL
            binding.g.setImageResource(R.drawable.jq)
            binding.h.setImageResource(R.drawable.jt)

        }
    }

    /**
     * With true, n goes to mode 0, x and the m, j and i controls are shown, and v and u are
     * hidden. With false, the brush goes back to normal and n goes to mode 1, showing v and u. w
     * stays hidden either way, and only onFinishCutout shows it.
     */
    private fun setToolPanel(cutout: Boolean) {
        if (cutout) {
            binding.n.mode = 0
            binding.l.setImageResource(R.drawable.kf)
            VisibilityUtils.setViewVisible(binding.x, true)
            binding.k.setImageResource(R.drawable.kd)
            VisibilityUtils.setViewVisible(binding.v, false)
            VisibilityUtils.setViewVisible(binding.w, false)
            VisibilityUtils.setViewVisible(binding.u, false)
            //撤销
            VisibilityUtils.setViewVisible(binding.m, true)
            VisibilityUtils.setViewVisible(binding.j, true)
            //指导
            VisibilityUtils.setViewVisible(binding.i, true)
        } else {
            setCutoutMode(false)
            binding.n.mode = 1
            binding.l.setImageResource(R.drawable.kg)
            VisibilityUtils.setViewVisible(binding.x, false)
            binding.k.setImageResource(R.drawable.jv)
            VisibilityUtils.setViewVisible(binding.v, true)
            VisibilityUtils.setViewVisible(binding.w, false)
            VisibilityUtils.setViewVisible(binding.u, true)
            //撤销
            VisibilityUtils.setViewVisible(binding.m, false)
            VisibilityUtils.setViewVisible(binding.j, false)
            //指导
            VisibilityUtils.setViewVisible(binding.i, false)

            binding.u.startAnimation(bottomIn)
            val rv = binding.u
            // The layout manager, adapter and click listener are built on the first switch to this
            // panel and reused afterwards.
            if (rv.adapter == null) {
                rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                shapeAdapter = ShapeAdapter(this, CutoutShapes.createShapes(this))
                rv.adapter = shapeAdapter

                ItemClickHelper.attach(rv).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
                    override fun onItemClick(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, position: Int, v: View?) {
                        shapeAdapter.setSelectedPosition(position)

                        binding.n.setShape(shapeAdapter.getModel(position))
                    }
                })
                rv.itemAnimator = null
            }

            // The count check stops spacing from stacking on repeat calls. 10.5 dp is truncated to
            // whole px, e.g. 31.5 at density 3 becomes 31.
            if (rv.itemDecorationCount == 0) {
                val margin = ViewUtils.dp2px(this, 10.5f).toInt()
                rv.addItemDecoration(ListSpacingDecoration(margin, true))
            }

            // Each switch to this panel resets the selection to the first shape and applies it to
            // n.
            shapeAdapter.setSelectedPosition(0)
            binding.n.setShape(shapeAdapter.getModel(0))
        }
    }
}
