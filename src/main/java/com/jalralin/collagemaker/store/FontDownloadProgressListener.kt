/*
 * Forwards only progress to the wrapped listener, under the name "font", scaled across the whole
 * font group; start, success and failure are dropped.
 */
package com.jalralin.collagemaker.store

import unnamed.FontGroup
import unnamed.ProgressUtils

internal class FontDownloadProgressListener(private val listener: CloudStoreManager.DownloadListener?, private val groupIndex: Int, private val fontGroup: FontGroup) :
    CloudStoreManager.DownloadListener {
  override fun downloadStart(name: String) {}

  override fun downloadSuccess(name: String) {}

  override fun downloadProgress(name: String, progress: Int) {
    // With 4 items, groupIndex 1 and progress 50, (100 + 50) / 4 = 37.5 is passed to toPercent.
    listener?.downloadProgress("font",
        ProgressUtils.toPercent((groupIndex * 100F + progress) / fontGroup.items.size))
  }

  override fun downloadFailed(name: String) {}
}
