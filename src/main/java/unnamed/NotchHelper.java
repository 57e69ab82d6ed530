package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Lets an activity draw into the notch area and reports the notch height (API 28 display cutout).
 */
public final class NotchHelper {
    private static final NotchHelper instance = new NotchHelper();

    private NotchHelper() {
    }

    public static NotchHelper getInstance() {
        return instance;
    }

    /**
     * Lets the window lay out into the cutout area along the short edges.
     */
    public void prepare(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    /**
     * The insets are known only once the decor view is attached, so the query runs posted to it.
     */
    public void requestNotchInfo(Activity activity, final NotchDetector.NotchListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                NotchDetector.NotchInfo info = new NotchDetector.NotchInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null && cutout.getSafeInsetTop() > 0) {
                        info.isNotch = true;
                        info.height = cutout.getSafeInsetTop();
                    }
                }
                listener.onNotchResult(info);
            }
        });
    }
}
