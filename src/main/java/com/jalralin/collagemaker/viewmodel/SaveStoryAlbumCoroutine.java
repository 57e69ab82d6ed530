package com.jalralin.collagemaker.viewmodel;

import com.jalralin.collagemaker.model.storymodel.StoryAlbum;

import kotlinx.coroutines.d0;

import unnamed.bd0;
import unnamed.if0;
import unnamed.le0;
import unnamed.oe0;
import unnamed.q50;
import unnamed.yd0;

@le0(c = "com.jalralin.collagemaker.viewmodel.ImageStoryViewModel$showTitleDialog$3$1", f = "ImageStoryViewModel.kt", l = {}, m = "invokeSuspend")
final class SaveStoryAlbumCoroutine extends oe0 implements if0<d0, yd0<? super bd0>, Object> {
    final TitleConfirmClickListener listener;

    SaveStoryAlbumCoroutine(TitleConfirmClickListener listener, yd0 continuation) {
        super(2, continuation);
        this.listener = listener;
    }

    @Override
    public final yd0<bd0> create(Object obj, yd0<?> continuation) {
        // Each launch gets a fresh instance bound to the same listener.
        return (yd0<bd0>) (yd0) new SaveStoryAlbumCoroutine(listener, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveStoryAlbumCoroutine) create(obj, (yd0) obj2)).invokeSuspend(bd0.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        q50.I(result);
        // The album is read when the body runs, so it saves whatever name the album holds at that
        // moment.
        StoryAlbum.saveDefault(listener.album, false, false, 2);
        return bd0.a;
    }
}
