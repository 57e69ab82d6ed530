package unnamed;

/**
 * The type Error code exception.
 * 错误代码异常。
 *
 */
public final class ErrorCodeException extends Exception {
    /**
     * Instantiates a new Error code exception.
     *
     * @param code      错误代码
     * @param throwable 可抛异常
     */
    public ErrorCodeException(int code, Throwable throwable) {
        // The code is put in the message: code 404 gives "Error occurred: 404".
        super("Error occurred: " + code, throwable);
        Preconditions.checkNotNullParameter(throwable, "throwable");
    }
}
