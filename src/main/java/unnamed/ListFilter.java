/*
 * Callback contract that answers, per numeric id, whether header lists or data items are kept;
 * DEFAULT is a shared DefaultListFilter instance.
 */
package unnamed;

import java.util.List;

public interface ListFilter {
    public static final ListFilter DEFAULT = new DefaultListFilter();


    boolean shouldKeep(int id, List<HeaderEntry> headers);

    boolean shouldKeepItem(int id, DataSource source, int length, boolean flag);

    boolean shouldKeepWithFlag(int id, List<HeaderEntry> headers, boolean flag);

    void onItem(int id, StreamErrorCode errorCode);
}
