/*
 * Contract for a context element that wraps continuations. KEY is the one Key instance, made
 * through a private constructor, under which the interceptor is looked up in a CoroutineContext.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public interface ContinuationInterceptor extends CoroutineContext.Element {

  Key KEY = Key.INSTANCE;

  public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

  public void releaseInterceptedContinuation(Continuation<?> continuation);

  public static final class Key implements CoroutineContext.Key<ContinuationInterceptor> {

    static final Key INSTANCE = new Key();

    private Key() {
    }

  }

}
