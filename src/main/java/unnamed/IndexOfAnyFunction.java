/*
 * Finds where any of several strings first occurs in a character sequence, at or after a start
 * index. It returns a pair of the match index and the matched length, or null when nothing
 * matches. A case-sensitive search for a single string goes through indexOf. Every other search
 * tries each position in turn against the list in order.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

final class IndexOfAnyFunction extends Lambda implements Function2<CharSequence, Integer, KeyValuePair<? extends Integer, ? extends Integer>> {
    final List strings;
    final boolean ignoreCase;

    IndexOfAnyFunction(List list, boolean ignoreCase) {
        super(2);
        this.strings = list;
        this.ignoreCase = ignoreCase;
    }

    @Override // unnamed.Function2
    public KeyValuePair invoke(Object receiver, Object start) {
        CharSequence charSequence = (CharSequence) receiver;
        int startIndex = ((Number) start).intValue();
        KeyValuePair result;
        Preconditions.checkNotNullParameter(charSequence, "$receiver");
        List list = this.strings;
        boolean ignoreCase = this.ignoreCase;
        // Fast path: only one string and exact case, so a plain indexOf search is enough.
        if (!ignoreCase && list.size() == 1) {
            Preconditions.checkNotNullParameter(list, "$this$single");
            Preconditions.checkNotNullParameter(list, "$this$single");
            int size = list.size();
            if (size == 0) {
                throw new NoSuchElementException("List is empty.");
            }
            // The list size was already checked to be 1 above, so neither of these throws is
            // reached from this path.
            if (size != 1) {
                throw new IllegalArgumentException("List has more than one element.");
            }
            String single = (String) list.get(0);
            // The false argument makes this search case-sensitive, which matches the condition
            // that chose this path.
            int index = StringUtils.indexOf$default(charSequence, single, startIndex, false, 4, (Object) null);
            if (index >= 0) {
                result = new KeyValuePair(Integer.valueOf(index), single);
            } else {
                result = null;
            }
        } else {
            // A negative start is clamped to 0. The range runs up to and including length, so an
            // empty string in the list matches at the end.
            int fromIndex = startIndex < 0 ? 0 : startIndex;
            IntProgression intProgression = new IntRange(fromIndex, charSequence.length());
            // String receivers use a String region match; any other CharSequence goes through the
            // generic variant with the same loop.
            if (charSequence instanceof String) {
                int first = intProgression.getFirst();
                int last = intProgression.getLast();
                int step = intProgression.getStep();
                // An empty range occurs when the start is past the end, and yields null without
                // scanning.
                if (!(step >= 0 ? first <= last : first >= last)) {
                    result = null;
                } else {
                    while (true) {
                        Iterator it = list.iterator();
                        Object match;
                        // At each position the list is tried in order and the first entry that
                        // matches wins, not the longest. For example, "abcd" with ["cd", "bc"]
                        // matches "bc" at 1.
                        while (true) {
                            if (!it.hasNext()) {
                                match = null;
                                break;
                            }
                            Object next = it.next();
                            String candidate = (String) next;
                            if (StringUtils.regionMatches(candidate, 0, (String) charSequence, first, candidate.length(), ignoreCase)) {
                                match = next;
                                break;
                            }
                        }
                        if (match == null) {
                            // Reaching the last position with no match ends the search with null.
                            if (first == last) {
                                result = null;
                                break;
                            }
                            first += step;
                        } else {
                            result = new KeyValuePair(Integer.valueOf(first), (String) match);
                            break;
                        }
                    }
                }
            } else {
                int first = intProgression.getFirst();
                int last = intProgression.getLast();
                int step = intProgression.getStep();
                if (!(step >= 0 ? first <= last : first >= last)) {
                    result = null;
                } else {
                    while (true) {
                        Iterator it = list.iterator();
                        Object match;
                        while (true) {
                            if (!it.hasNext()) {
                                match = null;
                                break;
                            }
                            Object next = it.next();
                            String candidate = (String) next;
                            if (StringUtils.regionMatchesCharSequence(candidate, 0, charSequence, first, candidate.length(), ignoreCase)) {
                                match = next;
                                break;
                            }
                        }
                        if (match == null) {
                            if (first == last) {
                                result = null;
                                break;
                            }
                            first += step;
                        } else {
                            result = new KeyValuePair(Integer.valueOf(first), (String) match);
                            break;
                        }
                    }
                }
            }
        }
        if (result != null) {
            // The matched string is replaced by its length. The "abcd" example above returns (1,
            // 2).
            return new KeyValuePair(result.getKey(), Integer.valueOf(((String) result.getValue()).length()));
        }
        return null;
    }
}
