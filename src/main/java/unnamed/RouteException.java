/*
 * Unchecked exception that gathers the IOExceptions from repeated connection attempts. The first
 * is the cause, and each later one is passed together with it to LazyHolder.addSuppressed.
 * latestException always holds the most recent exception added.
 */
package unnamed;

import java.io.IOException;

public final class RouteException extends RuntimeException {
    private final IOException firstConnectException;
    private IOException latestException;

    public RouteException(IOException firstConnectException) {
        super(firstConnectException);
        Preconditions.checkParameterNotNull(firstConnectException, "firstConnectException");
        this.firstConnectException = firstConnectException;
        this.latestException = firstConnectException;
    }

    public final void addException(IOException e) {
        Preconditions.checkParameterNotNull(e, "e");
        LazyHolder.addSuppressed(this.firstConnectException, e);
        this.latestException = e;
    }

    public final IOException getFirstConnectException() {
        return this.firstConnectException;
    }

    public final IOException getLatestException() {
        return this.latestException;
    }
}
