/*
 * Maps each Layout.Alignment ordinal to a case number for switch statements: ALIGN_CENTER gives 1,
 * ALIGN_OPPOSITE gives 2, and every other alignment keeps the int default of 0. The two arrays
 * hold the same values.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.text.Layout;

public final class LayoutAlignmentSwitchMap {
    public static final int[] $SwitchMap$android$text$Layout$Alignment = new int[Layout.Alignment.values().length];
    public static final int[] $SwitchMap$android$text$Layout$Alignment$;
    static {
        $SwitchMap$android$text$Layout$Alignment[Layout.Alignment.ALIGN_CENTER.ordinal()] = 1;
        $SwitchMap$android$text$Layout$Alignment[Layout.Alignment.ALIGN_OPPOSITE.ordinal()] = 2;
        $SwitchMap$android$text$Layout$Alignment$ = new int[Layout.Alignment.values().length];
        $SwitchMap$android$text$Layout$Alignment$[Layout.Alignment.ALIGN_CENTER.ordinal()] = 1;
        $SwitchMap$android$text$Layout$Alignment$[Layout.Alignment.ALIGN_OPPOSITE.ordinal()] = 2;
    }
}
