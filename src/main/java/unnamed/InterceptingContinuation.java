/*
 * Coroutine continuation base that remembers the context it runs in and caches the version of
 * itself wrapped by that context's ContinuationInterceptor. intercepted builds that wrapper on
 * first use. releaseIntercepted hands it back to the interceptor and replaces the cache with a
 * marker object.
 */
package unnamed;

public abstract class InterceptingContinuation extends BaseContinuation {
    private final CoroutineContext _context;
    private transient Continuation<Object> intercepted;

    @Override
    public CoroutineContext getContext() {
        // Rejects a null context through Preconditions.checkNotNull instead of returning it.
        CoroutineContext coroutineContext = this._context;
        Preconditions.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    public InterceptingContinuation(Continuation<Object> continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this._context = coroutineContext;
    }

    /**
     * With no interceptor in the context, or one that returns null, the continuation stands for
     * itself; the result is cached so later calls skip the lookup.
     */
    public final Continuation<Object> intercepted() {
        Continuation<Object> continuation = this.intercepted;
        if (continuation == null) {
            CoroutineContext context = getContext();
            ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) context.get(ContinuationInterceptor.KEY);
            if (continuationInterceptor == null || (continuation = continuationInterceptor.interceptContinuation(this)) == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override
    protected void releaseIntercepted() {
        // Nothing is handed back when interception never happened or produced this same object.
        Continuation<Object> continuation = this.intercepted;
        if (!(continuation == null || continuation == this)) {
            CoroutineContext context = getContext();
            CoroutineContext.Element element = context.get(ContinuationInterceptor.KEY);
            Preconditions.checkNotNull(element);
            ((ContinuationInterceptor) element).releaseInterceptedContinuation(continuation);
        }
        this.intercepted = CoroutineSingletons2.INSTANCE;
    }

    /**
     * Takes the context from the given continuation, or null when none is given.
     */
    public InterceptingContinuation(Continuation<Object> continuation) {
        this(continuation, continuation != null ? continuation.getContext() : null);
    }
}
