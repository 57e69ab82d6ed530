package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Main-thread messages of the custom sticker page. 4096: storage access was just granted and the
 * photos are being scanned, so the photo picker opens. The page is held weakly, so a message that
 * arrives after it is gone does nothing.
 */
class StickerHandler(panel: CustomStickerPanel) : Handler(Looper.getMainLooper()) {

    private val panelRef = WeakReference(panel)

    override fun handleMessage(msg: Message) {
        val panel = panelRef.get() ?: return
        if (msg.what == 4096 && panel.isAdded) {
            panel.showStickerPicker()
        }
    }
}
