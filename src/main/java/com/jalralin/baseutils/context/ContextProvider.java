package com.jalralin.baseutils.context;

import android.content.Context;

/**
 * Hands out a context to code that keeps none of its own.
 */
public interface ContextProvider {
    Context getContext();
}
