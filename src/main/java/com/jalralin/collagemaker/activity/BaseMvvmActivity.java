/*
 * Adds a one-shot idle callback to BaseActivity: each onCreate queues a handler on the current
 * thread's message queue, and that handler calls PurchaseManager's onIdle once the queue has no
 * pending work.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.viewmodel.BaseViewModel;

import unnamed.PurchaseManager;

/**
 * A view binding and mvvm support activity template
 */
public abstract class BaseMvvmActivity<T extends ViewBinding, M extends BaseViewModel> extends BaseActivity<T, M> {
    /**
     * Non-null while a handler is queued and not yet run; it keeps repeated calls from queuing a
     * second one.
     */
    private MessageQueue.IdleHandler idleHandler;

    /**
     * Runs a one-off task the next time this thread's message queue becomes idle.
     */
    public void scheduleOnIdle() {
        if (this.idleHandler == null) {
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public final boolean queueIdle() {
                    PurchaseManager.INSTANCE.get().onIdle();
                    BaseMvvmActivity.this.idleHandler = null;
                    // Returning false removes the handler after this single run, which matches the
                    // field being cleared just above.
                    return false;
                }
            };
            MessageQueue myQueue = Looper.myQueue();
            myQueue.addIdleHandler(idleHandler);
            this.idleHandler = idleHandler;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        scheduleOnIdle();
    }
}
