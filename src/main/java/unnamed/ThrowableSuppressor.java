/*
 * Attaches one throwable to another as suppressed, through Throwable.addSuppressed. Passing the
 * same object as both arguments makes addSuppressed throw IllegalArgumentException.
 */
package unnamed;

public class ThrowableSuppressor extends SuppressorBase {
    @Override // unnamed.SuppressorBase
    public void suppress(Throwable cause, Throwable exception) {
        Preconditions.checkParameterNotNull(cause, "cause");
        Preconditions.checkParameterNotNull(exception, "exception");
        cause.addSuppressed(exception);
    }
}
