package unnamed;

import java.util.Locale;

/**
 * Text tests in the shape of Kotlin's contains/startsWith; the *$default forms take the bit mask
 * of compiled default arguments, where bit 2 means ignoreCase was left at false.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return kotlin.text.StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean contains$default(CharSequence text, CharSequence other,
            boolean ignoreCase, int mask, Object unused) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return contains(text, other, ignoreCase);
    }

    public static boolean containsDefault(CharSequence text, CharSequence other,
            boolean ignoreCase, int mask, Object unused) {
        return contains$default(text, other, ignoreCase, mask, unused);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask,
            Object unused) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean containsText(String text, String other) {
        return text.contains(other);
    }

    /**
     * Same text, ignoring case, e.g. a device name against a blacklist entry.
     */
    public static boolean matchesText(String text, String other) {
        return text != null && other != null
                && text.toLowerCase(Locale.ROOT).equals(other.toLowerCase(Locale.ROOT));
    }
}
