/*
 * Runs PreviewFragment's onTick for each message 4096 handled on the main looper, holding the
 * fragment only weakly so that queued messages do not keep it reachable.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The preview's clock: each message 4096 is one tick of PreviewFragment.
 */
public final class PreviewHandler extends Handler {
    private final WeakReference<PreviewFragment> fragmentRef;

    public PreviewHandler(PreviewFragment fragment) {
        super(Looper.getMainLooper());
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 4096) {
            PreviewFragment fragment = this.fragmentRef.get();
            // Once the fragment has been collected, the tick is dropped.
            if (fragment != null) {
                fragment.onTick();
            }
        }
    }
}
