/*
 * Handles a tap on a store entry: logs an analytics event, clears the entry's new flag and hides
 * view R.id.n1 in the list's parent, then passes the template and position to the hosting activity
 * if there is one.
 */
package com.jalralin.collagemaker.widget

import android.view.View
import android.view.ViewGroup
import instagramstory.instastory.storymaker.R
import java.util.Locale
import unnamed.FbAnalyticsUtils
import unnamed.PrefsHelper

internal class StoreItemClickListener(private val storeItem: StoreRecyclerView.StoreAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        var pkgName = storeItem.data.packageName
        // Only the second '_' segment is kept for the label; e.g. 'x_abc_y' at position 2 logs
        // 'StoreClick_ABC_3'.
        if (pkgName.contains("_")) {
            pkgName = pkgName.split("_")[1].toUpperCase(Locale.ROOT)
        }
        FbAnalyticsUtils.logSelectContent(storeItem.storeRecyclerView.context,
                "StoreClick", "StoreClick_${pkgName}_${position + 1}")
        // The flag is looked up by the full package name, not the shortened label.
        if (PrefsHelper.isNew(storeItem.storeRecyclerView.context, storeItem.data.packageName)) {
            PrefsHelper.setNew(storeItem.storeRecyclerView.context, storeItem.data.packageName, false)
            if (storeItem.storeRecyclerView.parent is ViewGroup) {
                (storeItem.storeRecyclerView.parent as ViewGroup).findViewById<View>(R.id.n1)?.visibility = View.GONE
            }
        }

        storeItem.storeRecyclerView.activity?.onTemplateClick(storeItem.data, position)
    }
}
