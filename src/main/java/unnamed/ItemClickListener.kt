/*
 * Handles taps in the text color list, and does so only while the container's selected item is a
 * TextItem. The tapped view's tag picks the action. Integer.MIN_VALUE opens PaletteFragment over
 * the R.id.il container, and Integer.MAX_VALUE asks the fragment to show its color selection. Any
 * other tag is taken as the color int and applied to the text item.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.adapter.ColorAdapter
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import instagramstory.instastory.storymaker.R

internal class ItemClickListener(
    private val textFragment: ImageTextFragment,
    private val colorAdapter: ColorAdapter
) : ItemClickHelper.OnItemClickListener {

    /**
     * Does nothing when the selected item is not a TextItem.
     */
    override fun onItemClick(recyclerView: RecyclerView, view: RecyclerView.ViewHolder, position: Int, view2: View) {
        val containerItem = textFragment.containerItem
        if (containerItem.selectedItem is TextItem) {
            val item = textFragment.containerItem.selectedItem as TextItem
            val tag = view2.tag
            if (tag == Integer.MIN_VALUE) {
                val fragment = Fragment.instantiate(textFragment.appActivity, PaletteFragment::class.java.name)
                fragment.arguments = null
                val supportFragmentManager = textFragment.appActivity.getSupportFragmentManager()
                val beginTransaction = supportFragmentManager.beginTransaction()
                // The palette screen replaces the R.id.il container and goes on the back stack, so
                // back returns to the text screen.
                beginTransaction.setCustomAnimations(R.anim.an, R.anim.am)
                beginTransaction.replace(R.id.il, fragment, PaletteFragment::class.java.name)
                beginTransaction.addToBackStack(null)
                try {
                    // commitAllowingStateLoss does not throw once state is saved; the catch still
                    // guards the commit, and both paths return without changing the adapter
                    // selection.
                    beginTransaction.commitAllowingStateLoss()
                    return
                } catch (illegalStateException: IllegalStateException) {
                    illegalStateException.printStackTrace()
                    return
                }
            }
            if (tag == Integer.MAX_VALUE) {
                colorAdapter.setSelectedPosition(position)
                textFragment.showColorSelectionFor(item, false)
            } else {
                colorAdapter.setSelectedPosition(position)
                // Marks the color as not custom, stores the tag's color, tags it with the current
                // palette name and keeps it as lastSelectedColor.
                item.isCustomTextColor = false
                item.textColor = (view2.tag as Int).toInt()
                item.setColorType(StoryUtils.paletteName)
                textFragment.lastSelectedColor = (view2.tag as Int).toInt()
                colorAdapter.setCustomColor(-20)
                textFragment.containerItem.showGuide(1)
            }
        }
    }
}
