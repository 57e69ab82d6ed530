/*
 * Exercises the photo filter screen through its lists and sliders. Setup saves a one-page album
 * whose slot loads a 40 x 30 red PNG from its "path", opens it, and waits until the photo is
 * loaded. Helpers select the photo, open the screen, tap rows of its two lists and drag its
 * sliders with dispatched touch events. Assertions read the FilterProperty on the photo's GPU
 * filter, rebuild a PropertyFilterGroup from it to list the GPUImage filter classes in order, and
 * parse the saved album file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.filter.PropertyFilterGroup;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.widget.EditLayoutView;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The filter screen, opened from a photo's toolbar. Robolectric has no OpenGL ES, so GPUImage's
 * render step fails there: the tests check what the screen sets on the photo, the GPUImage chain
 * built from it, and what the album keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFilterFragmentTest {

    /**
     * Kept so that tests can reach the activity and its fragment manager.
     */
    private ActivityController<ImageEditActivity> controller;
    /**
     * The single slot of the page, whose filter property the screen edits.
     */
    private GridImageItem photo;

    @Before
    public void openEditorWithAPhoto() throws Exception {
        TestSupport.emptyStoryFolder();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        // Unlike a slot left empty, this one names its photo by "path", so the editor loads the
        // file itself when the album opens.
        album.getStoryDatas().add(new StoryData(new JSONObject().put("imageList", new JSONArray().put(new JSONObject()
                .put("path", file.getAbsolutePath())
                .put("image", new JSONObject().put("edge", new JSONArray("[10,10,10,10]")))))));
        album.save(false, false);
        controller = TestSupport.openFirstAlbum();
        GridContainerItem page = controller.get().getCurrentStoryPage().getGraphicsHolder();
        photo = page.getGridImageItems().get(0);
        // Filters need the decoded bitmap, so nothing starts before the photo is loaded.
        TestSupport.waitFor(() -> photo.isLoaded());
    }

    /** Selects the photo and taps the filter button of its toolbar. */
    private ImageFilterFragment openFilterScreen() throws Exception {
        ImageEditActivity activity = controller.get();
        EditLayoutView layout = EditorState.getEditLayoutView();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        // Selection is set both on the page model and on the layout view, so the toolbar holding
        // the filter button is shown for this photo.
        page.setSelectedItem(photo);
        layout.updateImageSelection(photo);
        layout.findViewById(R.id.edit_image_filter).performClick();
        TestSupport.waitFor(() -> screen() != null && screen().getView() != null);
        // The filter list comes once the photo's thumbnail is decoded.
        TestSupport.waitFor(() -> ((RecyclerView) screen().getView().findViewById(R.id.c2)).getAdapter() != null);
        // 100 ms of main-looper time lets the filter list lay out its rows before tests ask for
        // their holders.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return screen();
    }

    private ImageFilterFragment screen() {
        Fragment fragment = controller.get().getSupportFragmentManager()
                .findFragmentByTag(ImageFilterFragment.class.getName());
        // A fragment still found by its tag but no longer added counts as closed, so waits for the
        // screen to close end once it is detached.
        return fragment instanceof ImageFilterFragment && fragment.isAdded() ? (ImageFilterFragment) fragment : null;
    }

    private FilterProperty property() {
        // Read afresh on every call, so each assertion sees the latest values the screen wrote.
        return photo.getGpuFilter().getFilterProperty();
    }

    /** The GPUImage filter group the photo's property renders with. */
    private PropertyFilterGroup group() {
        // A new group built from the current property; only its filter list is inspected, since
        // nothing can be rendered here.
        PropertyFilterGroup group = new PropertyFilterGroup();
        group.setProperty(RuntimeEnvironment.getApplication(), property());
        return group;
    }

    /** The GPUImage filters the photo's property renders with, in order. */
    private List<Class<?>> chain() {
        List<Class<?>> classes = new ArrayList<>();
        for (GPUImageFilter filter : group().getFilters()) {
            classes.add(filter.getClass());
        }
        return classes;
    }

    /** A finger put down at the given fraction of the view's width and lifted there. */
    private static void touchAt(View view, float fraction) {
        // Fraction 0.5 of a 200-pixel-wide view puts the finger at x = 100; a SeekBar moves its
        // progress to the touched point, minus its padding.
        float x = view.getWidth() * fraction;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up at one point, so the view takes the touch as a tap at that position
        // rather than a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling runs listener work the touch posted before the caller reads the property.
        ShadowLooper.idleMainLooper();
    }

    /** The row at position of a list, scrolled into view and laid out. */
    private static View row(View root, int list, int position) {
        RecyclerView recycler = root.findViewById(list);
        recycler.scrollToPosition(position);
        // Retries for up to 20 frames of 16 ms, 320 ms in all; if the row is still unbound, the
        // next line throws and fails the test.
        for (int i = 0; i < 20 && recycler.findViewHolderForAdapterPosition(position) == null; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void picksAFilterFromTheList() throws Exception {
        View root = openFilterScreen().getView();
        // Before any pick the strength slider is disabled and row 0 is the marked one.
        assertFalse(root.findViewById(R.id.pn).isEnabled());
        assertEquals(View.VISIBLE, row(root, R.id.c2, 0).findViewById(R.id.selection).getVisibility());
        assertEquals("Warm", ((TextView) row(root, R.id.c2, 4).findViewById(R.id.filter_name)).getText().toString());

        // Row 4 carries the title "Warm", so clicking it must store the type and name "WARM".
        row(root, R.id.c2, 4).performClick();
        assertEquals(View.GONE, row(root, R.id.c2, 0).findViewById(R.id.selection).getVisibility());
        assertEquals("WARM", property().getFilterType());
        assertEquals("WARM", property().getFilterName());
        assertTrue(property().hasFilterType());
        assertTrue(root.findViewById(R.id.pn).isEnabled());
        // The render step is reached: the screen waits for GPUImage behind its mask.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.o6).getVisibility());
    }

    @Test
    public void changesTheStrengthOfTheFilter() throws Exception {
        View root = openFilterScreen().getView();
        row(root, R.id.c2, 4).performClick();
        // A freshly picked filter starts at full strength.
        assertEquals(1f, property().getAlpha(), 0.001f);

        SeekBar strength = root.findViewById(R.id.pn);
        touchAt(strength, 0.5f);
        // The range 0.3 to 0.7 leaves room for the slider's padding, which shifts where the middle
        // falls.
        assertTrue(property().getAlpha() > 0.3f && property().getAlpha() < 0.7f);
        // Progress maps to strength by dividing by 100, so progress 50 gives 0.5.
        assertEquals(strength.getProgress() / 100f, property().getAlpha(), 0.001f);

        // The chosen filter's shipped lookup table leads the chain, at the chosen strength.
        assertEquals(java.util.Arrays.asList(GPUImageLookupFilter.class), chain());
        // The lookup filter offers no getter for its intensity, so the private field is read by
        // reflection; if the library renames it, this test fails.
        java.lang.reflect.Field intensity = GPUImageLookupFilter.class.getDeclaredField("intensity");
        intensity.setAccessible(true);
        assertEquals(property().getAlpha(), intensity.getFloat(group().getFilters().get(0)), 0.001f);
    }

    @Test
    public void adjustsEachToolOfTheScreen() throws Exception {
        View root = openFilterScreen().getView();
        View slider = root.findViewById(R.id.c3);
        // Brightness, contrast, saturation, warmth, fade, highlights, shadows, vignette, sharpen.
        for (int tool = AdjustAdapter.BRIGHTNESS; tool <= AdjustAdapter.SHARPEN; tool++) {
            row(root, R.id.i8, tool).performClick();
            touchAt(slider, 0.9f);
        }
        // The thresholds are 0 for brightness, warmth, fade, vignette and sharpen, and 1 for
        // contrast, saturation, highlights and shadows, so each tool must have moved past that
        // value.
        assertTrue(property().getBrightness() > 0f);
        assertTrue(property().getContrast() > 1f);
        assertTrue(property().getSaturation() > 1f);
        assertTrue(property().getWarmth() > 0f);
        assertTrue(property().getFade() > 0f);
        assertTrue(property().getHighlights() > 1f);
        assertTrue(property().getShadows() > 1f);
        assertTrue(property().getVignette() > 0f);
        assertTrue(property().getSharpen() > 0f);

        // The tint tool: a highlight colour, at half strength.
        row(root, R.id.i8, AdjustAdapter.TINT).performClick();
        ((android.view.ViewGroup) root.findViewById(R.id.sk)).getChildAt(1).performClick();
        // A tint colour must be recorded as well, besides the slider values.
        assertTrue(property().hasHighlightTint());

        List<Class<?>> chain = chain();
        // The expected list fixes the chain order, so reordering filters in PropertyFilterGroup
        // fails here even if every tool still works; no lookup filter appears because no filter
        // row was clicked.
        assertEquals(java.util.Arrays.asList(GPUImageBrightnessFilter.class, GPUImageContrastFilter.class,
                GPUImageSaturationFilter.class, GPUImageWhiteBalanceFilter.class, GPUImageLevelsFilter.class,
                GPUImageHighlightShadowFilter.class, GPUImageColorBalanceFilter.class,
                GPUImageSharpenFilter.class, GPUImageVignetteFilter.class), chain);
    }

    @Test
    public void resetClearsTheFilterAndTheAdjustments() throws Exception {
        View root = openFilterScreen().getView();
        row(root, R.id.c2, 4).performClick();
        row(root, R.id.i8, AdjustAdapter.BRIGHTNESS).performClick();
        touchAt(root.findViewById(R.id.c3), 0.9f);
        // Both a picked filter and a moved slider are set, so the reset has more than one thing to
        // clear.
        assertFalse(property().isDefault());

        root.findViewById(R.id.cz).performClick();
        // After the R.id.cz click the property is back to default and the strength slider is
        // disabled again.
        assertTrue(property().isDefault());
        assertFalse(root.findViewById(R.id.pn).isEnabled());
        // A default property leaves a single plain GPUImageFilter in the chain.
        assertEquals(java.util.Arrays.asList(GPUImageFilter.class), chain());
    }

    @Test
    public void resetShowsThePhotoWithoutTheEarlierFilter() throws Exception {
        View root = openFilterScreen().getView();
        // What an earlier filter rendered, as GPUImage cannot render here: a blue copy of the photo.
        Bitmap filtered = photo.getCurrentBitmap().copy(Bitmap.Config.ARGB_8888, true);
        filtered.eraseColor(Color.BLUE);
        photo.getFilterHolder().setInputBitmap(filtered);

        root.findViewById(R.id.cz).performClick();
        // The wait compares with ==, so it passes only when the photo shows the very original
        // bitmap instance again, not merely one with equal pixels.
        TestSupport.waitFor(() -> photo.getCurrentBitmap() == photo.getFilterHolder().getOriginalBitmap());
    }

    @Test
    public void applyThenUndoRestoresThePhotosFilter() throws Exception {
        View root = openFilterScreen().getView();
        row(root, R.id.i8, AdjustAdapter.BRIGHTNESS).performClick();
        touchAt(root.findViewById(R.id.c3), 0.9f);
        float brightness = property().getBrightness();
        assertTrue(brightness > 0f);

        root.findViewById(R.id.dh).performClick();
        // The R.id.dh click closes the screen and keeps the change; R.id.dd is then enabled.
        TestSupport.waitFor(() -> screen() == null);
        assertTrue(controller.get().findViewById(R.id.dd).isEnabled());

        controller.get().findViewById(R.id.dd).performClick();
        // The R.id.dd click must bring brightness back to 0, its value before the screen opened.
        TestSupport.waitFor(() -> property().getBrightness() == 0f);
    }

    @Test
    public void theFilterIsSavedWithTheAlbumAndRestored() throws Exception {
        View root = openFilterScreen().getView();
        row(root, R.id.c2, 4).performClick();
        row(root, R.id.i8, AdjustAdapter.CONTRAST).performClick();
        touchAt(root.findViewById(R.id.c3), 0.9f);
        // Kept to check that the saved file holds the same contrast the slider set.
        float contrast = property().getContrast();
        root.findViewById(R.id.dh).performClick();
        TestSupport.waitFor(() -> screen() == null);

        File file = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "trip");
        controller.get().onBackPressed();
        // Seeing "WARM" in the file shows the back press has saved the filter.
        TestSupport.waitFor(() -> TestSupport.read(file).contains("WARM"));

        // My stories reads the album again from its file.
        StoryAlbum restored = new StoryAlbum(new JSONObject(TestSupport.read(file)));
        FilterProperty property = restored.getStoryDatas().get(0).getImageList().get(0)
                .getGraphicItem().getGpuFilter().getFilterProperty();
        // The property comes from the parsed album, not from the editor's objects, so these checks
        // cover the JSON round trip.
        assertEquals("WARM", property.getFilterType());
        assertEquals(contrast, property.getContrast(), 0.001f);
    }

    @Test
    public void aDefaultPropertyLeavesTheBitmapUntouched() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A new ISGPUFilter with nothing set returns the very same bitmap instance, a path that
        // needs no GL.
        assertSame(bitmap, new ISGPUFilter().applyFilter(bitmap, false));
    }
}
