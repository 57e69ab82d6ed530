/*
 * Supplies a new CloudStoreManager, built with a null argument, on each invocation.
 */
package com.jalralin.collagemaker.store

/**
 * Creates a CloudStoreManager.
 */
internal object CloudStoreManagerFactory : () -> CloudStoreManager {
  override fun invoke(): CloudStoreManager {
    return CloudStoreManager(null)
  }
}
