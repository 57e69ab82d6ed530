/*
 * Lifecycle of a load request: begin, pause and clear it, compare it with another request, and
 * query whether it is running, complete, failed or has its resource set.
 */
package unnamed;

public interface Request {
    void begin();

    void pause();

    boolean isEquivalentTo(Request o);

    void clear();

    boolean isResourceSet();

    boolean isComplete();

    boolean isFailed();

    boolean isRunning();
}
