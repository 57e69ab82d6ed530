/*
 * Adapts a Kotlin Function0 to Runnable: run invokes it and passes the result to
 * Preconditions.checkNotNullExpressionValue, discarding it otherwise.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import kotlin.jvm.functions.Function0;
import unnamed.Preconditions;

final class InvokeRunnable implements Runnable {
    private final Function0 function;

    InvokeRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        Preconditions.checkNotNullExpressionValue(function.invoke(), "invoke(...)");
    }

}
