/*
 * Send-side node that stands for a closed channel. tryResumeSend returns one fixed constant
 * whatever its arguments, and completeResumeSend does nothing. getOfferResult returns the node
 * itself, and getSendException builds a new ChannelClosedException on every call.
 */
package unnamed;

public final class ClosedChannel<E> extends AbstractQueueNode implements SendOperation<E> {
  @Override
  public kotlinx.coroutines.internal.s tryResumeSend(E value, kotlinx.coroutines.internal.j.b prepareOp) {
    return kotlinx.coroutines.l.a;
  }

  @Override
  public void completeResumeSend(E value) {
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Closed@");
    builder.append(DebugStrings.hexAddress(this));
    builder.append('[');
    // no close cause is kept
    builder.append((Object) null);
    builder.append(']');
    return builder.toString();
  }

  public final Throwable getSendException() {
    return new ChannelClosedException("Channel was closed");
  }

  @Override
  public Object getOfferResult() {
    return this;
  }
}
