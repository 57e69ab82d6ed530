/*
 * Base activity that pairs each screen with a presenter and forwards lifecycle events to it.
 * onCreate registers the activity for events, creates the presenter and attaches the activity as
 * its view, then inflates the layout, and only after that calls presenter.initialize. Inflation
 * gets one retry after memory is released, and an idle handler is queued to run a release once the
 * main thread has no pending work. Subclasses supply the layout id and the presenter, and
 * createPresenter must not return null, because every lifecycle callback here dereferences the
 * presenter.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.BasePresenter;
import unnamed.EventBusHelper;
import unnamed.Logger;

public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BaseActivity {
    /**
     * Assigned once in onCreate and null before that, so lifecycle methods must not run before
     * onCreate.
     */
    protected T presenter;
    /**
     * Holds the pending idle callback. It is non-null only between scheduling and its single run,
     * which is how addIdleHandler avoids registering a second one.
     */
    private MessageQueue.IdleHandler idleHandler;

    protected abstract int getLayoutId();

    protected abstract T createPresenter();

    protected final T getPresenter() {
        return this.presenter;
    }

    @Override
    @Subscribe
    public void onEvent(Object obj) {
        // Subclasses handle the events they need.
    }

    public void addIdleHandler() {
        if (this.idleHandler == null) {
            this.idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public final boolean queueIdle() {
                    AppManager.INSTANCE.get().release();
                    BaseMvpActivity.this.idleHandler = null;
                    // Returning false removes the handler from the queue after this one run.
                    // Clearing the field just above lets a later call schedule a new one.
                    return false;
                }
            };
            MessageQueue myQueue = Looper.myQueue();
            MessageQueue.IdleHandler idleHandler = this.idleHandler;
            myQueue.addIdleHandler(idleHandler);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBusHelper.get().register(this);
        this.presenter = createPresenter();
        this.presenter.attachView((V) this);
        // On the first failure, caches are released and a garbage collection is requested, then
        // inflation and binding are retried once. A second failure is reported and logged rather
        // than rethrown, so the activity carries on without its layout.
        try {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        } catch (Throwable th) {
            th.printStackTrace();
            // Free memory and try inflating the layout once more
            Glide.a(getApplicationContext()).a();
            releaseResources();
            System.gc();
            try {
                setContentView(getLayoutId());
                ButterKnife.bind(this);
            } catch (Throwable th2) {
                th2.printStackTrace();
                AppSettings.crashReporter.report(th2);
                Logger.log(getTagName(), "mIsLoadXmlError=true");
            }
        }
        getIntent();
        this.presenter.initialize(bundle);
        addIdleHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached before the presenter is destroyed, so the presenter no longer holds
        // the finishing activity during its teardown.
        this.presenter.detachView();
        this.presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.presenter.pause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.presenter.restoreState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attach runs on every resume, so on first start the presenter receives attachView twice:
        // once from onCreate and once here.
        this.presenter.attachView((V) this);
        this.presenter.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Logger.log(this.presenter.getTag(), "onSaveInstanceState");
    }
}
