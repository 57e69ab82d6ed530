/*
 * Relays download events for one named item to an optional listener and records the outcome in a
 * shared integer reference that the caller reads afterwards. A failed download stores 1, logs the
 * exception message and reports two analytics events, using "no info" when there is no message. A
 * finished download stores 0, unless deleteSource is set and e.a returns false for the file at
 * path and its parent directory, in which case it stores 1.
 */
package com.jalralin.collagemaker.store

import com.bumptech.glide.load.e
import com.jalralin.baseutils.utils.Logger
import com.jalralin.baseutils.utils.net.FileDownloadRunnable
import unnamed.FbAnalyticsUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * download file callback
 * File download callback
 */
internal class FileDownloadCallback(
    private val listener: CloudStoreManager.DownloadListener?,
    private val name: String,
    private val result: Ref.IntRef,
    private val deleteSource: Boolean,
    private val path: String
) : FileDownloadRunnable.FileDownloadListener<String> {
  override fun downloadFailed(errorCode: Int, e: Exception?) {
    listener?.downloadFailed(name)
    Logger.debug("CloudStoreManager", "downloadFailed e = ${e?.message}")
    FbAnalyticsUtils.logSelectContent(CloudStoreManager.context, "Error_Store_Package",
        e?.message ?: "no info")
    FbAnalyticsUtils.logSelectContent(CloudStoreManager.context, "Store_Download_Failed", name)
    // The caller sees 1 here even if an earlier progress event was sent.
    result.element = 1
  }

  override fun downloadOK(result: String) {
    // Success is reported before the post-processing below, so the listener can hear success while
    // result still ends as 1.
    listener?.downloadSuccess(name)
    var flag: Int
    // 1 marks a failed extraction of the downloaded archive
    flag = if (deleteSource) {
      val fileTmp = File(path)
      // The source file is deleted only when e.a returns true; otherwise it stays on disk.
      if (e.a(fileTmp, fileTmp.parentFile)) {
        fileTmp.delete()
        0
      } else {
        1
      }
    } else {
      0
    }
    this.result.element = flag
  }

  override fun downloadProgress(progress: Int) {
    listener?.downloadProgress(name, progress)
  }

}
