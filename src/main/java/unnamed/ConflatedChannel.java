/*
 * Keeps at most one buffered element, and a new offer replaces any unread one. A single lock
 * guards that slot and is shared by offer, poll and receiver enqueueing. Sentinels.EMPTY marks the
 * slot as empty. An offer into an empty slot first tries to hand the element straight to a waiting
 * receiver, and a poll takes the element and resets the slot to empty.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public class ConflatedChannel<E> extends AbstractChannel<E> {

    private final ReentrantLock lock = new ReentrantLock();
    private Object value = Sentinels.EMPTY;

    public ConflatedChannel(ElementHandler<? super E, Unit> onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    @Override
    protected String describeState() {
        return FragmentUtils.createBuilder("(value=").append(value).append(')').toString();
    }

    @Override
    protected final boolean isBufferAlwaysEmpty() {
        return false;
    }

    @Override
    protected Object offerInternal(E element) {
        OfferResult<E> result;
        lock.lock();
        try {
            ClosedChannel<?> closed = getClosedForSend();
            if (closed != null) return closed;
            Object value = this.value;
            kotlinx.coroutines.internal.s emptyValue = Sentinels.EMPTY;
            result = null;
            // Direct hand-off is tried only when the slot is empty; if an element is already
            // buffered, the loop is skipped and the new element overwrites it.
            if (value == emptyValue) {
                while (true) {
                    result = pollSendable();
                    if (result == null) break;
                    if ((result instanceof ClosedChannel)) {
                        Preconditions.checkNotNull(result);
                        return result;
                    }
                    Preconditions.checkNotNull(result);
                    Object token = result.tryResume(element, null);
                    // A null token means that receiver could not be resumed, so the loop polls the
                    // next one.
                    if (token != null) break;
                }
            }
            if (result == null) {
                kotlinx.coroutines.internal.z exception = null;
                Object old = this.value;
                // The replaced element is passed to onUndeliveredElement. Any exception that
                // results is thrown only after the new element is stored, so the overwrite still
                // takes effect.
                if (old != emptyValue && onUndeliveredElement != null) {
                    exception = kotlinx.coroutines.internal.n.b(onUndeliveredElement, old, null);
                }
                this.value = element;
                if (exception != null) throw exception;
                return Sentinels.OFFER_SUCCESS;
            }
        } finally {
            lock.unlock();
        }
        // A waiting receiver took the element; finish the hand-off outside the lock
        Preconditions.checkNotNull(result);
        result.completeResume(element);
        Preconditions.checkNotNull(result);
        return result.getOfferResult();
    }

    @Override
    protected boolean enqueueReceiver(ReceiveHandle<? super E> receiver) {
        // Taking the same lock keeps a receiver from being enqueued while an offer is reading or
        // writing the slot.
        lock.lock();
        try {
            return super.enqueueReceiver(receiver);
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected final boolean isEmptyImpl() {
        return value == Sentinels.EMPTY;
    }

    @Override
    protected Object pollInternal() {
        lock.lock();
        try {
            Object value = this.value;
            kotlinx.coroutines.internal.s empty = Sentinels.EMPTY;
            // When the slot is empty, the result is the closed token if the channel is closed for
            // send, otherwise Sentinels.NULL.
            if (value == empty) {
                ClosedChannel<?> closed = getClosedForSend();
                return closed == null ? Sentinels.NULL : closed;
            }
            this.value = empty;
            return value;
        } finally {
            lock.unlock();
        }
    }
}
