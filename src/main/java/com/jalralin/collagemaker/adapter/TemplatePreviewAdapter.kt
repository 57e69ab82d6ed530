/*
 * Shows one page for each entry of the pack's items, in order. Each bind loads the template's
 * picture through Glide into a target that gets both the page's image view and its progress view.
 */
package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import instagramstory.instastory.storymaker.R
import unnamed.FileCheck
import unnamed.ProgressImageTarget
import unnamed.TemplateInfo

/**
 * The pages of a pack's preview, one full-screen page for each template: its picture from the
 * downloaded pack, or from the store while it is not downloaded.
 */
class TemplatePreviewAdapter(
    private val fragment: Fragment,
    context: Context,
    private val bean: TemplateInfo
) : RecyclerView.Adapter<TemplatePreviewAdapter.PageHolder>() {

    /**
     * Made once from the given context and reused for every page.
     */
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount() = bean.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(inflater.inflate(R.layout.template_preview_item, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val template = bean.items[position]
        // iconPath is used when FileCheck.exists reports it; otherwise iconUrl is loaded.
        val picture = if (FileCheck.exists(template.iconPath)) template.iconPath else template.iconUrl
        // Tying Glide to the fragment makes the load follow that fragment's lifecycle.
        Glide.with(fragment).load(picture).into(ProgressImageTarget(holder.image, holder.progress))
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.preview_page_image)
        val progress: View = view.findViewById(R.id.preview_page_progress)
    }
}
