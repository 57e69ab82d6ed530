/*
 * Generic type with input, result and Throwable-bounded exception parameters; declares no methods.
 */
package unnamed;

public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
}
