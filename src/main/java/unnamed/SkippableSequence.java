/*
 * An IteratorSource that also offers skip, which takes a count and returns another IteratorSource.
 */
package unnamed;

public interface SkippableSequence<T> extends IteratorSource<T> {
	IteratorSource<T> skip(int count);
}
