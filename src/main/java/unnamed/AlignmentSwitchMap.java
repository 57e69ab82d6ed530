/*
 * Two identical lookup tables turn a Layout.Alignment ordinal into a small case number:
 * ALIGN_CENTER maps to 1 and ALIGN_OPPOSITE maps to 2.
 */
package unnamed;

import android.text.Layout;

public final class AlignmentSwitchMap {
    public static final int[] $SwitchMap$android$text$Layout$Alignment = new int[Layout.Alignment.values().length];
    public static final int[] $SwitchMap$android$text$Layout$Alignment$;

    static {
        // Every other alignment, such as ALIGN_NORMAL, keeps the array default of 0.
        $SwitchMap$android$text$Layout$Alignment[Layout.Alignment.ALIGN_CENTER.ordinal()] = 1;
        $SwitchMap$android$text$Layout$Alignment[Layout.Alignment.ALIGN_OPPOSITE.ordinal()] = 2;
        $SwitchMap$android$text$Layout$Alignment$ = new int[Layout.Alignment.values().length];
        $SwitchMap$android$text$Layout$Alignment$[Layout.Alignment.ALIGN_CENTER.ordinal()] = 1;
        $SwitchMap$android$text$Layout$Alignment$[Layout.Alignment.ALIGN_OPPOSITE.ordinal()] = 2;
    }
}
