/*
 * Coroutine body that tells every registered sticker download listener that the callback's sticker
 * downloaded successfully. invoke and create each build a fresh instance bound to the given
 * completion, and invoke runs it immediately. The listener collection fetched from the manager is
 * both the lock and the collection iterated, so the whole notification loop runs while holding
 * that collection's monitor.
 */
package unnamed;

import java.util.Iterator;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "com.jalralin.collagemaker.store.StickerDownloadManager$download$1$1$downloadOK$1",
    f = "StickerDownloadManager.kt",
    l = {},
    m = "invokeSuspend"
)
final class StickerDownloadOkNotifier extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    final StickerDownloadCallback callback;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        final StickerDownloadOkNotifier notifier = new StickerDownloadOkNotifier(this.callback, completion);
        return notifier.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed value carries a failure, before any listener is notified.
        ResultKt.throwOnFailure(result);
        Unit unit;
        // Locking the collection itself keeps this loop from running at the same time as other
        // code synchronized on that same collection.
        synchronized (StickerDownloadManager.getListeners(this.callback.parent.manager)) {
            Iterator iterator = StickerDownloadManager.getListeners(this.callback.parent.manager).iterator();

            while (iterator.hasNext()) {
                ((StickerDownloadListener) iterator.next()).onDownloadResult(this.callback.parent.sticker, true);
            }

            unit = Unit.INSTANCE;
        }
        return unit;
    }

    StickerDownloadOkNotifier(final StickerDownloadCallback callback, final Continuation completion) {
        // Arity 2 matches the scope and continuation parameters of Function2.
        super(2, completion);
        this.callback = callback;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new StickerDownloadOkNotifier(this.callback, completion);
    }
}
