package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard, and keeps a keyboard panel in step with the keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Focuses the view and asks for the soft keyboard on it.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hides the soft keyboard of the window the view belongs to.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Watches the activity's content view and tells the panel whether the keyboard shows and how
     * tall it is. The returned listener is the one added to the content view's tree observer, so
     * the caller can remove it again.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final KeyboardPanelLayout panel) {
        final ViewGroup contentView = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                View rootView = contentView.getRootView();
                rootView.getWindowVisibleDisplayFrame(frame);
                int keyboardHeight = rootView.getHeight() - frame.bottom;
                // Anything smaller than a quarter of the screen is taken for the navigation bar.
                boolean showing = keyboardHeight > rootView.getHeight() / 4;
                if (showing) {
                    panel.refreshHeight(keyboardHeight);
                }
                panel.onKeyboardShowing(showing);
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }
}
