package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The code of the last image-loading failure: 768 file missing or unreadable, 770 null input,
 * 771 no permission, 777 out of memory. 0 until a failure happens.
 */
public final class ErrorState {

    public static final AtomicInteger errorCode = new AtomicInteger();

    private ErrorState() {
    }
}
