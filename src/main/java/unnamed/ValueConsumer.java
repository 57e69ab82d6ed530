package unnamed;

/**
 * Single-method callback receiving one value of type T.
 */
public interface ValueConsumer<T> {
    /**
     * Accepts a value.
     * @param value The value.
     */
    void accept(T value);
}
