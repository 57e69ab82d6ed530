/*
 * A final BaseFuture subclass constructed from a ResultHolder argument.
 */
package unnamed;

public final class ConstantFuture<T> extends BaseFuture<T> {
	public ConstantFuture(ResultHolder<T> result) {
	}
}
