package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the device cannot be trusted to draw the editor with hardware layers. Before
 * Android 4.3 (API 18) hardware-accelerated canvases do not support clipPath, which the grid
 * cells are drawn through.
 */
public final class HardwareBlackList {

    public static final HardwareBlackList instance = new HardwareBlackList();

    private HardwareBlackList() {
    }

    public boolean isInBlackList(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
