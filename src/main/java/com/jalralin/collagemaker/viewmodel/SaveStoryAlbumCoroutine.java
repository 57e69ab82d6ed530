/*
 * Coroutine body that TitleConfirmClickListener launches on the IO dispatcher to persist a renamed
 * album, by calling save(false, false) on the listener's album. It finishes in one step without
 * suspending. create builds a fresh instance bound to the same listener for each start. invoke
 * chains create and invokeSuspend with Unit, as SuspendLambda's contract expects.
 */
package com.jalralin.collagemaker.viewmodel;

import com.jalralin.collagemaker.model.storymodel.StoryAlbum;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.jalralin.collagemaker.viewmodel.ImageStoryViewModel$showTitleDialog$3$1", f = "ImageStoryViewModel.kt", l = {}, m = "invokeSuspend")
final class SaveStoryAlbumCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Source of the album to save; the album is read when the body runs, not when the coroutine is
    // built.
    final TitleConfirmClickListener listener;

    SaveStoryAlbumCoroutine(TitleConfirmClickListener listener, Continuation continuation) {
        super(2, continuation);
        this.listener = listener;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SaveStoryAlbumCoroutine(listener, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((SaveStoryAlbumCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resume result is a failure, so save is skipped in that case.
        ResultKt.throwOnFailure(result);
        listener.album.save(false, false);
        return Unit.INSTANCE;
    }
}
