/*
 * Runs the image cutout screen: it reads a picked image Uri from the arguments, gives the
 * CutoutEditorView a save callback, an undo/redo listener and a deferred image loader, and routes
 * the buttons and two seek bars to brush, eraser, shape and blur settings. A fresh instance goes
 * ahead only when EditorState.graphicsItem exists and there is no saved state; otherwise onCreate
 * sets restoring and the instance removes itself in both onCreate and onViewCreated. setPanelMode
 * switches between a brush panel and a shape list that is built lazily. Done saves the cutout into
 * EditorState.graphicsItem off the main thread, then removes this fragment.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.activity.CutoutGuideActivity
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

class ImageCutoutFragment : BaseEditFragment<CutoutFragmentBinding, NoViewModel>(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private val logTag = "ImageCutoutFragment"

	override fun getPageName(): String {
		return logTag
	}




	/**
	 * Slide-in animation loaded in onViewCreated; onFinishCutout and shape mode start it, so
	 * neither may run before it is set.
	 */
	private lateinit var bottomIn: Animation

	/**
	 * Set by onCreate when the instance is recreated from saved state or no graphics item exists;
	 * onViewCreated then skips all setup.
	 */
	private var restoring = false
	/**
	 * Assigned only the first time shape mode builds the list adapter, and reused on later entries
	 * into shape mode.
	 */
	private lateinit var shapeAdapter: ShapeAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val graphicsItem = EditorState.graphicsItem
		// Normal entry: a graphics item is selected and there is no saved state, so nothing else
		// happens here.
		if (graphicsItem != null && savedInstanceState == null) {
			val item = EditorState.graphicsItem!!
			// only restoring fragment should run below
			return
		}
		
		// Reached on recreation or with no graphics item; the fragment tagged with this class name
		// is removed and the back stack popped.
		restoring = true
		val appActivity = requireAppActivity()
		if (appActivity != null) {
			val fm = appActivity.supportFragmentManager
			val fragment = fm.findFragmentByTag(ImageCutoutFragment::class.java.name) ?: return
			val transaction = fm.beginTransaction().remove(fragment)
			try {
				// popBackStack can throw IllegalStateException once state is saved; the finally
				// block still commits the removal, allowing state loss.
				fm.popBackStack()
			} catch (tr: IllegalStateException) {
				tr.printStackTrace()
			} finally {
				transaction.commitAllowingStateLoss()
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()


		// Runs on every view teardown, including the restoring path that removes itself, after the
		// base class cleanup.
		setEditMode(1)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Repeats the self-removal here and returns before any view is touched, so listeners and
		// bottomIn stay unset for a restoring instance.
		if (restoring) {
			val appActivity = requireAppActivity()
			if (appActivity != null) {
				val fm = appActivity.supportFragmentManager
				val fragment = fm.findFragmentByTag(ImageCutoutFragment::class.java.name) ?: return
				val transaction = fm.beginTransaction().remove(fragment)
				try {
					fm.popBackStack()
				} catch (tr: IllegalStateException) {
					tr.printStackTrace()
				} finally {
					transaction.commitAllowingStateLoss()
				}
			}
			return
		}

		bottomIn = AnimationUtils.loadAnimation(context, R.anim.p)

		arguments?.let { args ->
			var selectUri: Uri? = null
			
			// Because let is inline, this return leaves onViewCreated entirely: without a Uri
			// argument no buttons, seek bars or guide are set up.
			val uri = args.getParcelable<Uri>("EXTRA_KEY_FILE_PATH") ?: return
			selectUri = uri


			// The view's top margin is the stored NotchHeight (0 if absent) plus the p6 dimension;
			// for example, a notch of 80 px with a 24 px dimension gives 104 px.
			val cutoutView = binding!!.cutoutView
			val context = hostContext
			val preferences: SharedPreferences = if (context == null) {
				MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
			} else {
				context.getSharedPreferences("story", Context.MODE_PRIVATE)
			}
			(cutoutView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
				(preferences.getInt("NotchHeight", 0)
					+ StoryUtils.getDimensionPixelSize2(R.dimen.p6))

			// Called when the cutout view reports a save; onFinishCutout then reveals the size
			// panel and switches to the eraser.
			cutoutView.setOnSaveCallback {
				onFinishCutout()
			}

			cutoutView.setListener(CutoutStateListener(selectUri, this))

			// Posting queues the loader behind the pending layout pass, and the loader still polls
			// the width before loading.
			cutoutView.post(CutoutImageLoader(cutoutView, selectUri, this))
		}

		// Both start disabled; CutoutStateListener enables them as the view reports what can be
		// undone and redone.
		binding!!.btnUndo.isEnabled = false
		binding!!.btnRedo.isEnabled = false

		setPanelMode(true)

		val viewsList = arrayOf<View?>(
			binding!!.btnToggle,
			binding!!.btnDone,
			binding!!.btnNormalBrush,
			binding!!.btnEraserBrush,
			binding!!.btnGuide,
			binding!!.btnUndo,binding!!.btnRedo,
			binding!!.btnBrushMode,
			binding!!.btnShapeMode
		)
		for (i:View? in viewsList) i?.setOnClickListener(this)

		binding!!.seekbarSize.setOnSeekBarChangeListener(this)
		binding!!.seekbarBlur.setOnSeekBarChangeListener(this)

		val context = hostContext
		val preferences: SharedPreferences = if (context == null) {
			MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
		} else {
			context.getSharedPreferences("story", Context.MODE_PRIVATE)
		}
		// The guide opens on its own only once: the flag defaults to true and is written false
		// before the activity starts, so later views skip it.
		if (preferences.getBoolean("EnableCutoutGuide", true)) {
			val guideContext = hostContext
			val guidePreferences: SharedPreferences = if (guideContext == null) {
				MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
			} else {
				guideContext.getSharedPreferences("story", Context.MODE_PRIVATE)
			}
			guidePreferences.edit().putBoolean("EnableCutoutGuide", false).apply()

			val guideIntent = Intent(requireAppActivity(), CutoutGuideActivity::class.java)
			startActivity(guideIntent)
		}
	}

	/**
	 * Dispatches by identity against the binding's views; a click from any other view does
	 * nothing.
	 */
	override fun onClick(v: View) {
		if (v == binding!!.btnDone) {
			editActivity.showErrorToast()

			// Saving runs on Dispatchers.Default; the UI updates and the fragment removal switch
			// back to Main after saveToSticker returns.
			lifecycleScope.launch(Dispatchers.Default) {
				binding!!.cutoutView.saveToSticker(EditorState.graphicsItem!!)
				withContext(Dispatchers.Main) {
					editActivity.hideMaskView()
					editActivity.updateUndoRedoButtons()
					val appActivity = requireAppActivity()
					if (appActivity != null) {
						val fm = appActivity.supportFragmentManager
						// If no fragment carries this class-name tag, return@withContext skips the
						// removal, but the mask and undo/redo updates above have already run.
						val fragment = fm.findFragmentByTag(this@ImageCutoutFragment.javaClass.name) ?: return@withContext
						val transaction = fm.beginTransaction().remove(fragment)
						try {
							fm.popBackStack()
						} catch (tr: IllegalStateException) {
							tr.printStackTrace()
						} finally {
							transaction.commitAllowingStateLoss()
						}
					}
				}
			}
		} else if (v == binding!!.btnToggle) {
			toggleShapePanel()
		} else if (v == binding!!.btnShapeMode) {
			setPanelMode(false)
		} else if (v == binding!!.btnBrushMode) {
			setPanelMode(true)
		} else if (v == binding!!.btnNormalBrush) {
			setEraserMode(false)
		} else if (v == binding!!.btnEraserBrush) {
			setEraserMode(true)
		} else if (v == binding!!.btnUndo) {
			binding!!.cutoutView.undo()
		} else if (v == binding!!.btnRedo) {
			binding!!.cutoutView.redo()
		} else if (v == binding!!.btnGuide) {
			startActivity(Intent(requireAppActivity(), CutoutGuideActivity::class.java))
		}
	}

	/**
	 * Seek bar progress starts at zero, so labels and values use progress + 1; any seek bar other
	 * than the size one is treated as the blur bar.
	 */
	override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
		if (seekBar == binding!!.seekbarSize) {
			binding!!.tvSize.text = (progress + 1).toString()
			// Stroke width is 5 dp plus 0.75 dp per step, converted to pixels: progress 49 gives 5
			// + 0.75 × 50 = 42.5 dp, and progress 0 gives 5.75 dp.
			binding!!.cutoutView.setStrokeSize(ViewUtils.dp2px(hostContext, 5.0f + 0.75f * (progress + 1)))
		} else {
			binding!!.tvBlur.text = (progress + 1).toString()
			binding!!.cutoutView.setBlurLevel(progress + 1)
		}
	}

	/**
	 * The touch-point preview shows only while the size bar is being dragged and is hidden again
	 * in onStopTrackingTouch.
	 */
	override fun onStartTrackingTouch(seekBar: SeekBar) {
		if (seekBar == binding!!.seekbarSize) binding!!.cutoutView.setShowTouchPoint(true)
	}

	override fun onStopTrackingTouch(seekBar: SeekBar) {
		if (seekBar == binding!!.seekbarSize) binding!!.cutoutView.setShowTouchPoint(false)
	}

	/**
	 * Runs from the view's save callback: reveals and animates the size panel, resets size to step
	 * 50 and blur to level 1, then selects the eraser.
	 */
	private fun onFinishCutout() {
		binding!!.sizePanel?.let { panel -> if (panel.visibility != View.VISIBLE) panel.visibility = View.VISIBLE }

		binding!!.sizePanel.startAnimation(bottomIn)
		// When this differs from the current value it fires onProgressChanged, which sets the size
		// label to 50 and updates the stroke width.
		binding!!.seekbarSize.progress = 49
		binding!!.seekbarBlur.progress = 0
		// setProgress reports a change only when the value differs, so the blur label and level
		// are set directly in case the bar was already at 0.
		binding!!.tvBlur.text = "1"

		binding!!.cutoutView.setBlurLevel(1)

		setEraserMode(true)
	}

	/**
	 * Sets the view's brush type and swaps the icons on both brush buttons, so each state shows
	 * its own pair.
	 */
	private fun setEraserMode(isEraser: Boolean) {
		if (isEraser) {
			binding!!.cutoutView.setBrushType(BrushType.ERASER)
			binding!!.btnNormalBrush.setImageResource(R.drawable.jr)
			binding!!.btnEraserBrush.setImageResource(R.drawable.js)
		} else {
			binding!!.cutoutView.setBrushType(BrushType.NORMAL)
			binding!!.btnNormalBrush.setImageResource(R.drawable.jq)
			binding!!.btnEraserBrush.setImageResource(R.drawable.jt)
		}
	}

	/**
	 * Brush mode uses view mode 0 with the brush panel, undo, redo and guide shown; shape mode
	 * uses mode 1, resets to the normal brush, hides those and shows the shape list. Both hide the
	 * size panel.
	 */
	private fun setPanelMode(isBrushMode: Boolean) {
		if (isBrushMode) {
			// brush mode
			binding!!.cutoutView.setMode(0)

			binding!!.btnBrushMode.setImageResource(R.drawable.kf)
			ViewUtils2.setVisible(binding!!.brushPanel, true)

			binding!!.btnShapeMode.setImageResource(R.drawable.kd)
			ViewUtils2.setVisible(binding!!.shapePanel, false)
			ViewUtils2.setVisible(binding!!.sizePanel, false)
			ViewUtils2.setVisible(binding!!.shapeList, false)

			ViewUtils2.setVisible(binding!!.btnUndo, true)
			ViewUtils2.setVisible(binding!!.btnRedo, true)
			ViewUtils2.setVisible(binding!!.btnGuide, true)
		} else {
			setEraserMode(false)

			// shape mode
			binding!!.cutoutView.setMode(1)

			binding!!.btnBrushMode.setImageResource(R.drawable.kg)
			ViewUtils2.setVisible(binding!!.brushPanel, false)

			binding!!.btnShapeMode.setImageResource(R.drawable.jv)
			ViewUtils2.setVisible(binding!!.shapePanel, true)
			ViewUtils2.setVisible(binding!!.sizePanel, false)
			ViewUtils2.setVisible(binding!!.shapeList, true)

			ViewUtils2.setVisible(binding!!.btnUndo, false)
			ViewUtils2.setVisible(binding!!.btnRedo, false)
			ViewUtils2.setVisible(binding!!.btnGuide, false)

			binding!!.shapeList.startAnimation(bottomIn)
			val cutoutRecycler = binding!!.shapeList
			
			// The layout manager, adapter and click listener are created once, on the first switch
			// to shape mode, which also assigns shapeAdapter.
			if (cutoutRecycler.adapter == null) {
				cutoutRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

				shapeAdapter = ShapeAdapter(hostContext, CutoutShapes.createShapes(hostContext))

				cutoutRecycler.adapter = shapeAdapter
				ViewUtils.addOnItemClickListener(cutoutRecycler, object : ItemClickSupport.OnItemClickListener {
					override fun onItemClicked(parent: RecyclerView, view: RecyclerView.ViewHolder, position: Int, v: View) {
						shapeAdapter.setSelectedPosition(position)
						// A tapped shape becomes both the highlighted row and the view's active
						// shape.
						binding!!.cutoutView.setShape(shapeAdapter.getModel(position))
					}
				})

				cutoutRecycler.itemAnimator = null
			}

			// Checked on its own so that repeated switches do not stack another 10.5 dp spacing
			// decoration.
			if (cutoutRecycler.itemDecorationCount == 0) {
				val spacing = ViewUtils.dp2px(hostContext, 10.5f)
				cutoutRecycler.addItemDecoration(ListSpacingDecoration(spacing, true))
			}

			// Every entry into shape mode resets the selection to the first shape and applies it
			// to the view.
			shapeAdapter.setSelectedPosition(0)
			binding!!.cutoutView.setShape(shapeAdapter.getModel(0))
		}
	}

	/**
	 * Toggles a ConfirmDiscardFragment: when it is visible it is removed and the bottom layout
	 * moves back; otherwise the bottom layout is pushed down by its own height and the
	 * confirmation replaces the contents of container im, on the back stack.
	 */
	private fun toggleShapePanel() {
		val fm = requireAppActivity().supportFragmentManager

		var confirmFragment = fm.findFragmentByTag(ConfirmDiscardFragment::class.java.name)
		if (confirmFragment != null && confirmFragment.isVisible) {
			binding!!.layoutBottom.translationY = 0f

			val appActivity = requireAppActivity()
			if (appActivity != null) {
				val fm = appActivity.supportFragmentManager
				val fragment = fm.findFragmentByTag(ConfirmDiscardFragment::class.java.name) ?: return
				val transaction = fm.beginTransaction().remove(fragment)
				try {
					fm.popBackStack()
				} catch (tr: IllegalStateException) {
					tr.printStackTrace()
				} finally {
					transaction.commitAllowingStateLoss()
				}
			}
		} else {
			// Translating by the layout's own height moves it fully below its resting place; for
			// example, a 300 px tall layout shifts 300 px down.
			binding!!.layoutBottom.translationY = binding!!.layoutBottom.height.toFloat()

			confirmFragment = ConfirmDiscardFragment()
			confirmFragment.setCallback(object : ConfirmDiscardFragment.Callback {
				// Confirming removes this cutout fragment itself, found by its class-name tag.
				override fun onConfirm() {
					val appActivity = requireAppActivity()
					if (appActivity != null) {
						val fm = appActivity.supportFragmentManager
						val fragment =
							fm.findFragmentByTag(ImageCutoutFragment::class.java.name) ?: return
						val transaction = fm.beginTransaction().remove(fragment)
						try {
							fm.popBackStack()
						} catch (tr: IllegalStateException) {
							tr.printStackTrace()
						} finally {
							transaction.commitAllowingStateLoss()
						}
					}
				}

				// Cancelling only moves the bottom layout back; this fragment stays.
				override fun onCancel() {
					binding!!.layoutBottom.translationY = 0f
				}
			})
			val appCompatActivity = requireAppActivity()
			val transaction = appCompatActivity.supportFragmentManager.beginTransaction()
			transaction.replace(R.id.im, confirmFragment, confirmFragment.javaClass.name)
			transaction.addToBackStack(null)
			try {
				// The commit can still throw IllegalStateException, which is caught and only
				// printed.
				transaction.commitAllowingStateLoss()
			} catch (tr: IllegalStateException) {
				tr.printStackTrace()
			}
		}
	}
}
