package unnamed;

public final class HashUtils {

    private HashUtils() {
    }

    /**
     * Long.hashCode: the two halves of value xor-ed.
     */
    public static int longHash(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
