/*
 * Handler that forwards tick messages to a StorePreviewFragment held only through a weak
 * reference. The handler therefore does not keep a closed fragment in memory.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class FragmentHandler extends Handler {
    private WeakReference<StorePreviewFragment> fragmentRef;

    public FragmentHandler(StorePreviewFragment fragment) {
        super();
        Preconditions.checkNotNullParameter(fragment, "fragment");
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        Preconditions.checkNotNullParameter(message, "msg");
        super.handleMessage(message);
        if (message.what == 4096) {
            // Pending copies of the same message are removed first, so ticks queued before this
            // one do not fire again on top of this call.
            removeMessages(4096);
            StorePreviewFragment storePreviewFragment = this.fragmentRef.get();
            // The fragment may already have been collected; in that case the tick is dropped.
            if (storePreviewFragment != null) {
                storePreviewFragment.onAutoScrollTick();
            }
        }
    }
}
