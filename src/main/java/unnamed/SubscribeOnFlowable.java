/*
 * Passes the source's events straight through but runs upstream cancellation on a scheduler.
 * subscribeActual subscribes the source on the caller's thread through a wrapper. The wrapper's
 * boolean flag marks cancellation; once it is set, onNext and onComplete no longer reach
 * downstream and errors go to RxJavaPlugins.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SubscribeOnFlowable<T> extends ForwardingWrapper<T, T> {
    final Scheduler scheduler;
    
    public SubscribeOnFlowable(Wrapper<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }
    
    @Override
    public void subscribeActual(Observer<? super T> s) {
        SubscribeOnSubscriber<T> sos = new SubscribeOnSubscriber<>(s, scheduler);
        source.subscribe(sos);
        
    }
    
    
    /**
     * The inherited AtomicBoolean is the cancelled flag: false until the first cancel.
     */
    static final class SubscribeOnSubscriber<T> extends AtomicBoolean 
    implements Observer<T>, Cancelable {
        
        final Observer<? super T> downstream;
        
        final Scheduler scheduler;
        
        Cancelable upstream;
        
        SubscribeOnSubscriber(Observer<? super T> actual, Scheduler scheduler) {
            this.downstream = actual;
            this.scheduler = scheduler;
        }
        
        @Override
        public void onNext(T t) {
            if (!get()) {
                downstream.onNext(t);
            }
        }
        
        @Override
        public void onError(Throwable t) {
            if (get()) {
                RxJavaPlugins.onError(t);
                return;
            }
            
            downstream.onError(t);
        }
        
        @Override
        public void onComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }
        
        @Override
        public void onSubscribe(Cancelable s) {
            if (CancelableHelper.validate(upstream, s)) {
                upstream = s;
                
                // Downstream receives this wrapper rather than the upstream, so its cancel goes
                // through the flag and the scheduler.
                downstream.onSubscribe(this);
            }
        }
        
        @Override
        public void cancel() {
            // compareAndSet lets exactly one of several concurrent cancel calls schedule the task.
            if (compareAndSet(false, true)) {
                scheduler.scheduleDirect(new CancelTask());
            }
        }
        
        @Override
        public boolean isDisposed() {
            return get();
        }
        
        final class CancelTask implements Runnable {
            @Override
            public void run() {
                // Reads upstream as set in onSubscribe; this runs on the scheduler's thread.
                upstream.cancel();
            }
        } 
    }

    
}
