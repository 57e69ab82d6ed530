/*
 * Drives the editor's background panel under Robolectric with native graphics, so each test reads
 * real pixels from the view drawn behind the photos. Each test seeds the "story" preferences,
 * saves a one-page album through open() and opens it in the editor. It then compares pixels of
 * background() against an expected colour, gradient corners, tile pixels or a blur ramp. The
 * @Before step clears both the saved stories and these preferences, so a mode set by one test
 * never leaks into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The background panel of the editor: colour, gradient, pattern and blurred photo behind a page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBgFragmentTest {

    /**
     * The colour stored in the page JSON; comparing it with the centre pixel tells the page's own
     * colour apart from one picked in the panel.
     */
    private static final int PAGE_COLOR = 0xFF336699;

    @Before
    public void emptyStoryFolder() {
        TestSupport.emptyStoryFolder();
        // commit writes synchronously, so the cleared values are in place before the next editor
        // reads them.
        story().edit().clear().commit();
    }

    /** The preferences the background reads its kind from when a page is built. */
    private static SharedPreferences story() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("story", Context.MODE_PRIVATE);
    }

    /** Saves an album of one page whose photo slot holds a photo black on the left, white on the right. */
    private static ActivityController<ImageEditActivity> open() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "edge.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the black fill to columns 0 to 44 of the 90-pixel width, so the photo
        // turns from black to white exactly at its middle column, the single sharp edge the blur
        // test measures.
        canvas.clipRect(0, 0, 45, 160);
        canvas.drawColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        // One slot whose "edge" array places it on the page, on top of the saved page colour.
        JSONObject page = new JSONObject().put("bgColor", PAGE_COLOR)
                .put("imageList", new JSONArray().put(new JSONObject()
                        .put("image", new JSONObject().put("edge", new JSONArray("[30,30,30,30]")))));
        StoryData data = new StoryData(page);
        // The photo picked into the slot, as the gallery leaves it.
        data.getImageList().get(0).getGraphicItem().setSrcUri(Uri.fromFile(photo));
        album.getStoryDatas().add(data);
        // @Before emptied the story folder, so this is the only saved album and openFirstAlbum
        // reaches it.
        album.save(false, false);
        return TestSupport.openFirstAlbum();
    }

    /** Taps the editor's background button and waits for the panel. */
    private static ImageBgFragment openPanel(ImageEditActivity activity) throws InterruptedException {
        activity.findViewById(R.id.k_).performClick();
        // The fragment is added asynchronously; waiting for its view as well keeps the later
        // findViewById calls from running on a null view.
        TestSupport.waitFor(() -> panel(activity) != null && panel(activity).getView() != null);
        return panel(activity);
    }

    private static ImageBgFragment panel(ImageEditActivity activity) {
        // Returns null once the panel has been removed, which the tests use to check that it
        // closed.
        return (ImageBgFragment) activity.getSupportFragmentManager().findFragmentByTag(ImageBgFragment.class.getName());
    }

    /** The page background as the editor draws it, below the photos. */
    private static Bitmap background() {
        View view = EditorState.getEditLayoutView().findViewById(R.id.edit_background_view);
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(Bitmap bitmap) {
        // For a 200 x 400 bitmap this reads pixel (100, 200), well away from any edge of the page.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Clicks the colour at row position of the panel's list. */
    private static void clickColor(ImageBgFragment panel, int position) {
        RecyclerView list = panel.getView().findViewById(R.id.om);
        // RecyclerView binds only rows on screen, so the row is scrolled in first; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        // Idling lets the scroll lay out the row before its holder is looked up.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling again runs work the click posted, so the background is already redrawn when the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void colourFromThePaletteThenUndoAndCancel() throws Exception {
        ImageEditActivity activity = open().get();
        assertEquals(PAGE_COLOR, centre(background()));
        int color = AppConfig.instance.getColorPalette().get(3);

        // Rows 0 and 1 are the custom colour and the picker; the palette starts at row 2.
        clickColor(openPanel(activity), 2 + 3);
        assertEquals(color, centre(background()));
        // After the R.id.dc click the panel is gone but the picked colour stays on the page.
        activity.findViewById(R.id.dc).performClick();
        // Idling commits the fragment removal before panel() is checked for null.
        ShadowLooper.idleMainLooper();
        assertEquals(null, panel(activity));
        assertEquals(color, centre(background()));

        // The R.id.dd click must bring back PAGE_COLOR.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE_COLOR, centre(background()));

        // Leaving with cancel puts back the colour the page had.
        clickColor(openPanel(activity), 2 + 5);
        // Guards that palette entry 5 differs from PAGE_COLOR; otherwise the restore check after
        // R.id.dh would prove nothing.
        assertNotEquals(PAGE_COLOR, centre(background()));
        activity.findViewById(R.id.dh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, panel(activity));
        assertEquals(PAGE_COLOR, centre(background()));
    }

    @Test
    public void chosenColourIsSavedWithTheAlbum() throws Exception {
        ActivityController<ImageEditActivity> controller = open();
        int color = AppConfig.instance.getColorPalette().get(4);
        clickColor(openPanel(controller.get()), 2 + 4);
        controller.get().findViewById(R.id.dc).performClick();
        ShadowLooper.idleMainLooper();

        File file = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "trip");
        controller.get().onBackPressed();
        // Colours are stored as signed ints, so the search text is built from the same int the
        // palette returned.
        TestSupport.waitFor(() -> TestSupport.read(file).contains("\"bgColor\":" + color));
        // Tearing the first editor down means the second open builds its page afresh.
        controller.pause().stop().destroy();

        // With the album list kept in EditorState emptied, the reopened page has to take its
        // colour from the saved file.
        EditorState.getStoryAlbums().clear();
        ImageEditActivity reopened = TestSupport.openFirstAlbum().get();
        GridContainerItem page = reopened.getCurrentStoryPage().getGraphicsHolder();
        assertEquals(color, page.getBackgroundColor());
        assertEquals(color, centre(background()));
    }

    @Test
    public void gradientChosenForTheBackgroundFillsThePage() throws Exception {
        // Gradient 0 runs from #EAF599 at the bottom left to #7BF6F5 at the top right.
        story().edit().putInt("BackgroundMode", 8).putInt("PatternGradientPosition", 0).commit();
        open();
        Bitmap page = background();
        // assertClose allows a small difference per channel, since a corner pixel of a drawn
        // gradient need not match its end colour exactly.
        assertClose(Color.parseColor("#EAF599"), page.getPixel(0, page.getHeight() - 1));
        assertClose(Color.parseColor("#7BF6F5"), page.getPixel(page.getWidth() - 1, 0));
    }

    @Test
    public void patternChosenForTheBackgroundTilesThePage() throws Exception {
        story().edit().putInt("BackgroundMode", 16).commit();
        ImageEditActivity activity = open().get();
        openPanel(activity);
        // Points in the first tile, one tile further along the diagonal and near the far corner
        // must all match the tile's own pixel.
        Bitmap tile = BitmapFactory.decodeResource(activity.getResources(), R.drawable.q4);
        Bitmap page = background();
        assertEquals(tile.getPixel(1, 1), page.getPixel(1, 1));
        assertEquals(tile.getPixel(1, 1), page.getPixel(tile.getWidth() + 1, tile.getHeight() + 1));
        assertEquals(tile.getPixel(1, 1), page.getPixel(page.getWidth() - 2, page.getHeight() - 2));
    }

    @Test
    public void blurredPhotoBehindThePageAtTwoLevels() throws Exception {
        // Level 0 is drawn first, then a fresh editor draws level 4 so the two ramps can be
        // compared.
        story().edit().putInt("BackgroundMode", 2).putInt("imageBgBlurLevel", 0).commit();
        ActivityController<ImageEditActivity> controller = open();
        openPanel(controller.get());
        int[] light = row(background());
        controller.pause().stop().destroy();

        // The story folder is emptied so that the second open() saves and opens a fresh album.
        TestSupport.emptyStoryFolder();
        story().edit().putInt("BackgroundMode", 2).putInt("imageBgBlurLevel", 4).commit();
        openPanel(open().get());
        int[] strong = row(background());

        // The sharp photo turns from black to white within one of its pixels (stretched to the
        // page); the blur turns over a ramp that widens with the level.
        int lightRamp = greys(light);
        int strongRamp = greys(strong);
        // light.length / 90 is how many page pixels one photo pixel covers; for a 900-pixel row, 2
        // * 900 / 90 = 20, so level 0 must already blur more than 20 grey pixels, more than a
        // plain stretch would leave.
        assertTrue("ramp " + lightRamp, lightRamp > 2 * light.length / 90);
        assertTrue("ramps " + lightRamp + " " + strongRamp, strongRamp > lightRamp);
        // Both ends of the row must stay near black and near white, so the blur softens the edge
        // without washing out the two sides.
        assertTrue(Color.red(light[0]) < 40 && Color.red(light[light.length - 1]) > 215);
    }

    /** The pixels across the middle row. */
    private static int[] row(Bitmap bitmap) {
        int[] values = new int[bitmap.getWidth()];
        for (int x = 0; x < values.length; x++) {
            // The middle row crosses the photo's vertical black-to-white edge.
            values[x] = bitmap.getPixel(x, bitmap.getHeight() / 2);
        }
        return values;
    }

    /** How many pixels of the row are neither near black nor near white. */
    private static int greys(int[] row) {
        int count = 0;
        for (int pixel : row) {
            // Only the red channel is read, since the photo's black and white pixels and the greys
            // between them have equal channels; values within 20 of either end count as black or
            // white.
            if (Color.red(pixel) > 20 && Color.red(pixel) < 235) {
                count++;
            }
        }
        return count;
    }

    private static void assertClose(int expected, int actual) {
        // The actual colour goes into the failure message in hex; alpha is not compared, only red,
        // green and blue within 8 each.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
