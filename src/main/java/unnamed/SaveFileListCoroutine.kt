package unnamed

import kotlin.jvm.internal.Ref

/**
 * Reports status 0 with a one-item list holding the output path.
 */
suspend fun saveFileListCoroutine(listener: ItemChangeListener?,outPathTmp:Ref.ObjectRef<String>) {
    listener?.onItemsChanged(0, listOf(outPathTmp.element))
}
