package unnamed;

public final class MathUtil {

    private MathUtil() {
    }

    /**
     * Nearest int, halves rounding up; NaN gives 0.
     */
    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * Kotlin's roundToInt: nearest int, and NaN throws IllegalArgumentException.
     */
    public static int roundToInt(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    public static int ceilToInt(float value) {
        return (int) Math.ceil(value);
    }

    /**
     * A percentage already scaled to 0..100, as a whole number: 66.67 gives 67.
     */
    public static int toPercent(float percent) {
        return Math.round(percent);
    }
}
