/*
 * Activity callback whose creation hook does nothing with the activity.
 */
package unnamed;

import android.app.Activity;

final class EmptyActivityCallback implements ActivityCallback {

    @Override
    public void onActivityCreated(Activity activity) {
    }

}
