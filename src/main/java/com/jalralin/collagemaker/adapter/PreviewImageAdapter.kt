/*
 * Shows a template's preview images in a RecyclerView, one rounded image per item of the given
 * TemplateInfo. Binding sets each cell's bottom margin by its grid row and picks a remote or local
 * icon source for the item. Glide then loads that source through a ProgressTarget, which gets both
 * the image and its progress view.
 */
package com.jalralin.collagemaker.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalralin.collagemaker.widget.RoundImageView
import instagramstory.instastory.storymaker.R
import unnamed.FileCheck
import unnamed.ProgressTarget
import unnamed.TemplateInfo
import unnamed.Template
import unnamed.ViewUtils

class PreviewImageAdapter(
    private val fragment: Fragment, private val context: Context,
    private val data: TemplateInfo
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val sdkVersion = ViewUtils.getSdkVersion(context)
    /**
     * 100 dp in pixels. The last grid row gets all of it and every other row gets a tenth, for
     * example 10 dp.
     */
    private val marginPx = ViewUtils.dp2px(context, 100f).toInt()

    override fun getItemCount(): Int {
        // The item count comes from data.position, and each position indexes data.items.
        return data.position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Items of the last grid row (3 per row) get the full bottom margin
            val lastRowIndex = if (itemCount % 3 == 0) { itemCount / 3 - 1 } else { itemCount / 3 }
            // Example: 7 items give lastRowIndex = 2, so positions 0–5 get a tenth of the margin and
            // position 6 the full 100 dp; 6 items give lastRowIndex = 1, so positions 3–5 form the last
            // row.
            val lastRow = if (position <= 3 * lastRowIndex - 1) 0 else 1
            lp.bottomMargin = if (lastRow == 1) marginPx else (marginPx/10)

            val item = data.items[position] as Template
            // Loads the remote iconUrl when sdkVersion is at least FROYO or no file exists at
            // iconPath. Only below FROYO, with the file present, does it load iconPath.
            val iconSource = if (sdkVersion >= Build.VERSION_CODES.FROYO || !FileCheck.isFileExists(item.iconPath)) item.iconUrl else item.iconPath
            Glide.with(fragment).load(iconSource).into(ProgressTarget(holder.image, holder.progress))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cl, parent, false))
    }

    private inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: RoundImageView = view.findViewById(R.id.jl)
        val progress: View = view.findViewById(R.id.o1)

        init {
            // Rounding is switched on once, when the holder is created, not on each bind.
            image.setRoundEnabled(true)
        }

    }
}
