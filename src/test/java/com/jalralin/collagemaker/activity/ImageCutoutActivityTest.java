/*
 * Tests ImageCutoutActivity with native graphics, so drawn and saved pixels can be compared
 * exactly. Before each test the story folder and the story preferences are cleared, and a 400x600
 * GridContainerItem is placed in EditorState as the page that receives the saved cut-out as its
 * selected sticker. Tests build on four helpers: photo writes a 100x100 red PNG, open starts the
 * screen with an optional file Uri, stroke turns image coordinates into touch events on the editor
 * view, and save taps the button in e, waits for the screen to finish and decodes the PNG that
 * joined the story. Together the tests cover the first render and guide, brushes, shapes, stroke
 * history, the editor's cutout handle, discarding and unreadable or missing images.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.cutout.BrushType;
import com.jalralin.collagemaker.cutout.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfirmDiscardFragment;
import unnamed.CutoutFragmentBinding;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCutoutActivityTest {

    /**
     * Fully opaque, so a saved pixel that was left untouched compares equal to it after the PNG
     * round trip.
     */
    private static final int RED = 0xFFE53935;
    private final Context context = RuntimeEnvironment.getApplication();
    private GridContainerItem story;

    @Before
    public void openStory() {
        TestSupport.emptyStoryFolder();
        // commit writes synchronously, so the preferences are empty before the activity reads
        // them.
        context.getSharedPreferences("story", Context.MODE_PRIVATE).edit().clear().commit();
        // The editor's story page, which the cut-out joins as a sticker.
        story = new GridContainerItem();
        // The page gets its size before it is handed to EditorState.
        story.setLayoutWidth(400);
        story.setLayoutHeight(600);
        EditorState.setGraphicsItem(story);
    }

    /** A 100x100 opaque photo file. */
    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the cutout screen on the file, as the system does with the extra. */
    private ImageCutoutActivity open(File file) throws InterruptedException {
        Intent intent = new Intent(context, ImageCutoutActivity.class);
        // A null file leaves the extra out entirely, the case covered by
        // withoutAnImageTheButtonsStillWork.
        if (file != null) {
            intent.putExtra("EXTRA_KEY_FILE_PATH", Uri.fromFile(file));
        }
        ImageCutoutActivity activity = Robolectric.buildActivity(ImageCutoutActivity.class, intent).setup().get();
        // Lets work the activity posts during startup, such as loading the image, run before the
        // test looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static CutoutFragmentBinding views(ImageCutoutActivity activity) {
        return activity.getBinding();
    }

    /** A finger stroke through the given image points (the image is fitted into the view). */
    private static void stroke(CutoutEditorView view, float... imagePoints) {
        // Fits the 100x100 image inside the view and centres it; for a 1080x1600 view the scale is
        // 10.8, left is 0, top is (1600 - 1080) / 2 = 260, so image point (50,50) lands at
        // (540,800).
        float scale = Math.min(view.getWidth() / 100f, view.getHeight() / 100f);
        float left = (view.getWidth() - 100 * scale) / 2f;
        float top = (view.getHeight() - 100 * scale) / 2f;
        long down = SystemClock.uptimeMillis();
        // Index of the last point pair; a stroke of two equal pairs sends a DOWN then an UP at one
        // spot, which acts as a tap, and a single pair sends only DOWN.
        int last = imagePoints.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times advance 10 ms per point from the common down time, with no meta keys
            // held.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action,
                    left + imagePoints[2 * i] * scale, top + imagePoints[2 * i + 1] * scale, 0);
            view.dispatchTouchEvent(event);
            // Returns the event to the framework's pool once the view has handled it.
            event.recycle();
        }
    }

    /** Taps save, waits for the screen to close and reads the PNG that joined the story. */
    private Bitmap save(ImageCutoutActivity activity) throws Exception {
        views(activity).e.performClick();
        // Saving runs in the background, so the test polls until the activity finishes.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The cut-out joins the story from the setup as its selected item, a sticker whose Uri
        // points at the saved file.
        StickerItem sticker = (StickerItem) EditorState.getGraphicsItem().getSelectedItem();
        File file = new File(sticker.getUri().getPath());
        // The file has to sit directly in the cutout folder under the app's files directory.
        assertTrue(file.getParentFile().equals(new File(context.getFilesDir(), "cutout")));
        byte[] png = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void opensTheImageAndShowsTheGuideOnlyOnce() throws Exception {
        File file = photo();
        ImageCutoutActivity activity = open(file);
        CutoutEditorView view = views(activity).n;
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The centre pixel of the view is red because the fitted image is centred.
        assertEquals(RED, screen.getPixel(view.getWidth() / 2, view.getHeight() / 2));
        assertFalse(views(activity).m.isEnabled());
        assertFalse(views(activity).j.isEnabled());
        // The first opening starts CutoutGuideActivity.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutoutGuideActivity.class.getName(), guide.getComponent().getClassName());

        // A second opening within the same test starts nothing.
        assertNull(shadowOf(open(file)).getNextStartedActivity());
    }

    @Test
    public void theGuideCloses() throws Exception {
        Intent guide = shadowOf(open(photo())).getNextStartedActivity();
        // Gives every data source a 2000 ms duration and no preparation delay, so the guide's
        // MediaPlayer can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        CutoutGuideActivity activity = Robolectric.buildActivity(CutoutGuideActivity.class, guide).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.getBinding().close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void erasesWithTheBrushAndRestores() throws Exception {
        ImageCutoutActivity activity = open(photo());
        CutoutEditorView view = views(activity).n;
        assertEquals(BrushType.ERASER, view.getBrushType());
        // A horizontal stroke across the image's middle row that starts and ends outside the
        // image, so the whole row y=50 is covered.
        stroke(view, -10, 50, 50, 50, 110, 50);
        assertTrue(views(activity).m.isEnabled());
        views(activity).g.performClick();
        assertEquals(BrushType.NORMAL, view.getBrushType());
        // A vertical stroke through the middle column after the brush changes to NORMAL.
        stroke(view, 50, -10, 50, 50, 50, 110);

        Bitmap png = save(activity);
        // The full width means nothing was trimmed; (20,50) lies only on the first stroke and is
        // clear, (50,50) was cleared and then drawn back by the second stroke, and (20,10) lies on
        // neither.
        assertEquals(100, png.getWidth());
        assertEquals(0, alpha(png, 20, 50));
        assertEquals(RED, png.getPixel(50, 50));
        assertEquals(RED, png.getPixel(20, 10));
    }

    @Test
    public void appliesAShapeFromTheList() throws Exception {
        ImageCutoutActivity activity = open(photo());
        views(activity).k.performClick();
        RecyclerView shapes = views(activity).u;
        ShadowLooper.idleMainLooper();
        // The fourth shape is the triangle.
        shapes.findViewHolderForAdapterPosition(3).itemView.performClick();
        // A tap at the image's centre places the chosen shape.
        stroke(views(activity).n, 50, 50, 50, 50);
        // Once the shape is cut, the size panel shows for touching up with the eraser.
        assertEquals(View.VISIBLE, views(activity).w.getVisibility());
        assertEquals(BrushType.ERASER, views(activity).n.getBrushType());

        Bitmap png = save(activity);
        // The result is narrower than the photo; both top corners are clear, and the point half
        // way across and three quarters down is still red.
        assertTrue(png.getWidth() < 100);
        assertEquals(0, alpha(png, 0, 0));
        assertEquals(0, alpha(png, png.getWidth() - 1, 0));
        assertEquals(RED, png.getPixel(png.getWidth() / 2, png.getHeight() * 3 / 4));
    }

    @Test
    public void aShapeKeepsWhatWasErasedInsideItCutAway() throws Exception {
        ImageCutoutActivity activity = open(photo());
        CutoutEditorView view = views(activity).n;
        // Erases the middle row before any shape is chosen.
        stroke(view, -10, 50, 50, 50, 110, 50);
        views(activity).k.performClick();
        ShadowLooper.idleMainLooper();
        views(activity).u.findViewHolderForAdapterPosition(3).itemView.performClick();
        stroke(view, 50, 50, 50, 50);

        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // 30 image units below the centre is below the erased row yet inside the triangle, so that
        // pixel stays fully red.
        float scale = Math.min(view.getWidth() / 100f, view.getHeight() / 100f);
        // The middle of the image lies in the triangle and was erased, so it shows only faded.
        assertTrue(Color.alpha(screen.getPixel(view.getWidth() / 2, view.getHeight() / 2)) < 255);
        assertEquals(RED, screen.getPixel(view.getWidth() / 2, (int) (view.getHeight() / 2 + 30 * scale)));
    }

    @Test
    public void undoesAndRedoesStrokes() throws Exception {
        ImageCutoutActivity activity = open(photo());
        CutoutEditorView view = views(activity).n;
        // One horizontal and one vertical stroke across the whole image.
        stroke(view, -10, 50, 110, 50);
        stroke(view, 50, -10, 50, 110);
        // After two clicks of m, m is disabled and j enabled; after one click of j, j stays
        // enabled.
        views(activity).m.performClick();
        views(activity).m.performClick();
        assertFalse(views(activity).m.isEnabled());
        assertTrue(views(activity).j.isEnabled());
        views(activity).j.performClick();
        assertTrue(views(activity).j.isEnabled());

        Bitmap png = save(activity);
        // The saved image has (20,50) on the horizontal stroke clear and (50,20) on the vertical
        // stroke red.
        assertEquals(0, alpha(png, 20, 50));
        assertEquals(RED, png.getPixel(50, 20));
    }

    @Test
    public void cutsOutACustomStickerFromItsHandleInTheEditor() throws Exception {
        // Writes a red photo and a one-page album titled Trip that holds it, then opens that album
        // in the editor.
        File photo = TestSupport.saveOnePhotoAlbum("red.png", 100, 100, RED, "Trip");
        ImageEditActivity editor = TestSupport.openFirstAlbum().get();
        GridContainerItem page = editor.getCurrentStoryPage().getGraphicsHolder();
        // A custom sticker from the photo, as the sticker panel's DIY tab adds it.
        GridContainerItem.Companion.addImageItem(page, Uri.fromFile(photo), 0.5f, false, true, "Custom");
        StickerItem custom = (StickerItem) page.getSelectedItem();
        // Drawing the selection places the cutout handle at the sticker's corner (6,7).
        ItemView view = EditorState.getEditLayoutView().getItemView();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // A DOWN and UP at that corner start the cutout screen for a result.
        ImageEditActivityTest.touch(view, MotionEvent.ACTION_DOWN, custom.getPoints()[6], custom.getPoints()[7]);
        ImageEditActivityTest.touch(view, MotionEvent.ACTION_UP, custom.getPoints()[6], custom.getPoints()[7]);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ImageCutoutActivity activity = Robolectric.buildActivity(ImageCutoutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // A vertical stroke down column 50 that starts and ends outside the image.
        stroke(views(activity).n, 50, -10, 50, 110);

        Bitmap png = save(activity);
        // Delivers the result to the editor with no data, as the system does once the cutout
        // screen finishes.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, null);
        // Column 50 is cleared while (10,50) keeps the photo's red.
        assertEquals(0, alpha(png, 50, 50));
        assertEquals(RED, png.getPixel(10, 50));
        StickerItem cut = (StickerItem) page.getSelectedItem();
        // The cut-out is added next to the custom sticker, which stays on the page, and the new
        // item is selected.
        assertTrue(page.getAllItems().contains(cut) && page.getAllItems().contains(custom));
        assertFalse(cut.isCustomNonCutout());
        // A click on dd followed by an idle leaves the cut sticker off the page.
        editor.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(page.getAllItems().contains(cut));
    }

    @Test
    public void discardAsksFirst() throws Exception {
        ImageCutoutActivity activity = open(photo());
        stroke(views(activity).n, -10, 50, 110, 50);
        // After a stroke, a click on f shows ConfirmDiscardFragment instead of closing the screen.
        views(activity).f.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmDiscardFragment.class.getName()));
        assertFalse(activity.isFinishing());
        // A click on dh removes the dialog and the screen stays open.
        activity.findViewById(R.id.dh).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmDiscardFragment.class.getName()));
        assertFalse(activity.isFinishing());

        views(activity).f.performClick();
        ShadowLooper.idleMainLooper();
        // A click on dl finishes the screen without adding anything to the story and without
        // creating the cutout folder.
        activity.findViewById(R.id.dl).performClick();
        assertTrue(activity.isFinishing());
        assertNull(story.getSelectedItem());
        assertFalse(new File(context.getFilesDir(), "cutout").exists());
    }

    @Test
    public void anImageThatCannotBeReadClosesTheScreen() throws Exception {
        // A path that does not exist must close the screen with the unreadable image toast.
        File missing = new File(context.getCacheDir(), "missing.png");
        ImageCutoutActivity activity = open(missing);
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.cutout_image_unreadable), ShadowToast.getTextOfLatestToast());

        File text = new File(context.getCacheDir(), "notes.png");
        // A file named .png whose bytes are text cannot be decoded either, so the screen closes as
        // well.
        Files.write(text.toPath(), "not an image".getBytes());
        assertTrue(open(text).isFinishing());
    }

    @Test
    public void withoutAnImageTheButtonsStillWork() throws Exception {
        // With no file extra, a click on f still brings up ConfirmDiscardFragment.
        ImageCutoutActivity activity = open(null);
        views(activity).f.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmDiscardFragment.class.getName()));
    }
}
