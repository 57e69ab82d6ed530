/*
 * Listener for position, enabled and loading changes, each marked for main-thread calls.
 */
package unnamed;

import androidx.annotation.MainThread;

public interface StateListener {
    @MainThread
    void onPositionChanged(int position);

    @MainThread
    void onEnabledChanged(boolean isEnabled);

    @MainThread
    void onLoadingChanged(boolean isLoading);


}
