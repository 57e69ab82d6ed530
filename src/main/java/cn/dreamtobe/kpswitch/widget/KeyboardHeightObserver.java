package cn.dreamtobe.kpswitch.widget;

/**
 * Receives the keyboard height along with the screen orientation it applies to.
 */
public interface KeyboardHeightObserver {

    /**
     * Callback method to be invoked when an visibility state of the keyboard is changed.
     *
     * @param orientation The new screen orientation.
     */
    void onKeyboardHeightChanged(int orientation, int keyboardHeight);
}
