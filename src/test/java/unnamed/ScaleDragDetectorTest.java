/*
 * A Robolectric test that feeds synthetic one- and two-finger MotionEvents to the editor's
 * ItemView over a one-photo album and checks the photo slot's matrix. A pinch that spreads and
 * turns the fingers must raise the slot's scale ratio and rotation, and one undo click must
 * restore the matrix values exactly. The story folder is emptied first so the saved album is the
 * one opened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

import instagramstory.instastory.storymaker.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScaleDragDetectorTest {

    @Before
    public void emptyStoryFolder() {
        TestSupport.emptyStoryFolder();
    }

    /** Two fingers at distance radius from (cx, cy), on a line at angle degrees. */
    private static void twoFingers(ItemView view, int action, float cx, float cy, float radius, double degrees) {
        // The fingers sit at the centre minus and plus (dx, dy), so they are 2 × radius apart:
        // radius 90 at 0 degrees puts them at (cx − 90, cy) and (cx + 90, cy), 180 px apart.
        double a = Math.toRadians(degrees);
        float dx = (float) (radius * Math.cos(a));
        float dy = (float) (radius * Math.sin(a));
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - dx : cx + dx;
            coords[i].y = i == 0 ? cy - dy : cy + dy;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        long now = SystemClock.uptimeMillis();
        // Both pointers travel in one event whose down and event times are equal; recycle hands
        // the event back to the pool once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void oneFinger(ItemView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static double angleOf(float[] values) {
        // For a matrix that scales by s and turns by θ, MSKEW_Y holds s·sinθ and MSCALE_X holds
        // s·cosθ, so atan2 yields θ whatever the scale.
        return Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Test
    public void pinchZoomsAndTurnsAPhotoInItsSlotThenUndoPutsItBack() throws Exception {
        // A saved album of one page whose one slot holds a photo.
        TestSupport.saveOnePhotoAlbum("green.png", 300, 200, Color.GREEN, "Park");
        ImageEditActivity activity = TestSupport.openFirstAlbum().get();
        GridContainerItem container = activity.getCurrentStoryPage().getGraphicsHolder();
        GridImageItem slot = container.getGridImageItems().get(0);
        // Polls until the slot no longer reports a resource image, so the gesture acts on the
        // loaded photo.
        TestSupport.waitFor(() -> !slot.isResourceImage());
        ItemView view = EditorState.getEditLayoutView().getItemView();
        float cx = container.getLayoutWidth() / 2f;
        float cy = container.getLayoutHeight() / 2f;
        float[] before = slot.getMatrixValues().clone();
        double scaleBefore = slot.getScaleRatio();

        // Two fingers spread from 180 px to 300 px apart while turning by 40 degrees.
        oneFinger(view, MotionEvent.ACTION_DOWN, cx - 90, cy);
        // Index 1 shifted into the action marks the second pointer going down, while the first
        // stays at (cx − 90, cy), where the single-finger down put it.
        twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 90, 0);
        for (int i = 1; i <= 10; i++) {
            // Step i sets the radius to 90 + 6i and the angle to 4i, so step 10 reaches 150 px
            // (300 px apart) at 40 degrees; each step lets 16 ms of looper time pass.
            twoFingers(view, MotionEvent.ACTION_MOVE, cx, cy, 90 + 6 * i, 4 * i);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        twoFingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 150, 40);
        oneFinger(view, MotionEvent.ACTION_UP, cx - 150 * (float) Math.cos(Math.toRadians(40)), cy);
        // 600 ms of looper time let any work delayed after the fingers lift run before the matrix
        // is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The spread from 180 to 300 px gives 300 / 180 ≈ 1.67 times the distance; only more than
        // 1.3 times is required, and a turn of more than 20 of the 40 degrees.
        assertTrue(slot.getScaleRatio() > scaleBefore * 1.3);
        assertTrue(Math.abs(angleOf(slot.getMatrixValues()) - angleOf(before)) > 20);

        // One undo step puts the photo back as it was.
        activity.findViewById(R.id.dd).performClick();
        // Exact array equality is polled, so undo must give back every matrix value as it was
        // before the gesture.
        TestSupport.waitFor(() -> Arrays.equals(before, slot.getMatrixValues()));
    }
}
