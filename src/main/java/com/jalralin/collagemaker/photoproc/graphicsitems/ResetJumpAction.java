/*
 * Posted by ItemView 500 ms after a secondary pointer lifts; it turns longPressPending back on so
 * onScroll can pan again, then schedules a redraw on the next animation frame.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import androidx.core.view.ViewCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResetJumpAction extends Lambda<Unit> implements Function0<Unit> {

    final ItemView itemView;

    @Override
    public Unit invoke() {
        ItemView.setLongPressPending(itemView, true);
        ViewCompat.postInvalidateOnAnimation(itemView);
        return Unit.INSTANCE;
    }
    ResetJumpAction(ItemView view) {
        super(0);
        this.itemView = view;
    }
}
