/*
 * Creates and intercepts continuations for starting a suspend function with a receiver.
 * createCoroutineUnintercepted lets a BaseContinuation create its own continuation. Otherwise it
 * wraps the function and receiver in a start continuation, choosing the kind by whether the
 * completion's context is the empty context. intercepted swaps in a ContinuationImpl's intercepted
 * continuation when it has one, and returns any other continuation unchanged.
 */
package unnamed;

public final class CoroutineIntrinsics extends CoroutineIntrinsicsBase {

   public static <R, T> Continuation<Unit> createCoroutineUnintercepted(
         Function2<? super R, ? super Continuation<? super T>, ? extends Object> $this$createCoroutineUnintercepted,
         R receiver, Continuation<? super T> completion) {
      Intrinsics.e($this$createCoroutineUnintercepted, "$this$createCoroutineUnintercepted");
      Intrinsics.e(completion, "completion");
      Intrinsics.e(completion, "completion");
      Continuation continuation;
      // A BaseContinuation builds its continuation directly from the receiver and completion.
      if ($this$createCoroutineUnintercepted instanceof BaseContinuation) {
         continuation = ((BaseContinuation) $this$createCoroutineUnintercepted).create(receiver, completion);
      } else {
         CoroutineContext context = completion.getContext();
         // The empty context gets the restricted start continuation; any other context is passed
         // to the general one along with the completion.
         continuation = context == EmptyCoroutineContext.INSTANCE
               ? new RestrictedStartContinuation(completion, completion, $this$createCoroutineUnintercepted, receiver)
               : new StartContinuation(completion, context, completion, context, $this$createCoroutineUnintercepted, receiver);
      }
      return continuation;
   }

   public static <T> Continuation<T> intercepted(Continuation<? super T> $this$intercepted) {
      Continuation continuation = $this$intercepted;
      Intrinsics.e($this$intercepted, "$this$intercepted");
      // Anything that is not a ContinuationImpl, or one whose intercepted() returns null, is
      // returned as given.
      ContinuationImpl impl = (ContinuationImpl) (!($this$intercepted instanceof ContinuationImpl) ? null : continuation);
      if (impl != null) {
         Continuation<Object> interceptedContinuation = impl.intercepted();
         if (interceptedContinuation != null) {
            continuation = interceptedContinuation;
         }
      }
      return continuation;
   }

}
