/*
 * Robolectric tests that open the image editor on a freshly saved one-page album, bring up
 * ImageTextFragment from an editor button, type into the page's TextEditView and tap the
 * fragment's controls. Each test then checks one or more of: the page's TextItem list, the text's
 * colour, font, alignment, size or spacing, whether the fragment is still in the fragment manager,
 * what undo restores, and what reaches the saved album file or shared preferences. The helpers run
 * a click and then idle the main looper, so work posted by the click has run before any assertion.
 * The story folder is emptied before each test, so the album saved here is the only one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Layout;
import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.widget.EditLayoutView;
import com.jalralin.collagemaker.widget.TextEditView;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jalralin.collagemaker.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageTextFragmentTest {

    /**
     * Runs before every test so that albums left by another test cannot be what openFirstAlbum
     * loads.
     */
    @Before
    public void emptyStoryFolder() {
        TestSupport.emptyStoryFolder();
    }

    private static void saveAlbum() throws Exception {
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        // A single page with one slot in its image list; the album is saved under the file name
        // "trip", which is the path the tests later read back.
        JSONObject page = new JSONObject().put("bgColor", 0xFF336699)
                .put("imageList", new JSONArray().put(new JSONObject()
                        .put("image", new JSONObject().put("edge", new JSONArray("[10,10,10,10]")))));
        album.getStoryDatas().add(new StoryData(page));
        album.save(false, false);
    }

    private static ActivityController<ImageEditActivity> open() throws Exception {
        // The album is saved before openFirstAlbum runs, so the folder it opens from already holds
        // it.
        saveAlbum();
        return TestSupport.openFirstAlbum();
    }

    private static ImageTextFragment openText(ImageEditActivity activity) {
        // Fragment transactions are committed through the main looper, so without idling the
        // lookup by class-name tag would return null.
        activity.findViewById(R.id.el).performClick();
        ShadowLooper.idleMainLooper();
        return (ImageTextFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ImageTextFragment.class.getName());
    }

    /** The system reports the soft keyboard opening, as it does once the input has focus. */
    private static TextEditView typeInto(ImageTextFragment fragment, GridContainerItem page, String text) {
        fragment.onSoftKeyboardChanged(800, true);
        TextEditView edit = page.getEditLayoutView().findViewById(R.id.s_);
        // Replacing from 0 to the current length overwrites whatever is already typed; with ""
        // this leaves the editable empty, which anEmptyTextIsNotKept relies on.
        edit.getText().replace(0, edit.getText().length(), text);
        // Tests read page.getTextItems().get(0) right after this call, so the item for the typed
        // text must exist once the posted work has run.
        ShadowLooper.idleMainLooper();
        return edit;
    }

    private static void tap(ImageTextFragment fragment, int id) {
        // requireView throws IllegalStateException once the fragment has no view, so tap only
        // works while the screen is shown.
        fragment.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row at the position of a list of the text screen, once the list has laid it out. */
    private static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; scrolling
        // and idling first gives the row a holder, otherwise the click below would throw a
        // NullPointerException.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addHelloShowsATextItemOnThePageAndInTheSavedAlbum() throws Exception {
        // The path the album was saved under, read after leaving the editor to check that the text
        // reached the file.
        File file = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "trip");
        ActivityController<ImageEditActivity> controller = open();
        ImageEditActivity activity = controller.get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        assertNotNull(fragment);
        typeInto(fragment, page, "Hello");
        tap(fragment, R.id.dc);

        assertEquals(1, page.getTextItems().size());
        assertEquals("Hello", page.getTextItems().get(0).getText());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ImageTextFragment.class.getName()));
        // Back leaves the editor; the file is polled rather than read once, since the write need
        // not be finished when onBackPressed returns.
        activity.onBackPressed();
        TestSupport.waitFor(() -> TestSupport.read(file).contains("Hello"));
    }

    @Test
    public void addedTextGoesAgainOnUndo() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        typeInto(fragment, page, "Hello");
        tap(fragment, R.id.dc);
        assertEquals(1, page.getTextItems().size());

        // One click on dd is expected to take the added text off the page again; idling lets the
        // posted change apply before the count is read.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, page.getTextItems().size());
    }

    @Test
    public void changeColourAndFontOfATextFromItsToolbar() throws Exception {
        File file = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "trip");
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        typeInto(fragment, page, "Hello");
        tap(fragment, R.id.dc);
        TextItem text = page.getTextItems().get(0);

        // The text's own toolbar opens the text screen on it again.
        EditLayoutView layout = page.getEditLayoutView();
        // The text is selected both on the page and in the layout before the toolbar's
        // edit_text_edit button is clicked.
        page.setSelectedItem(text);
        layout.updateTextSelection(text);
        layout.findViewById(R.id.edit_text_edit).performClick();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up again rather than reusing the old reference, since the
        // reopened screen can be a new instance.
        fragment = (ImageTextFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ImageTextFragment.class.getName());
        // This path skips typeInto, so the keyboard report it makes is sent here instead.
        fragment.onSoftKeyboardChanged(800, true);

        tap(fragment, R.id.dk);
        RecyclerView colors = activity.findViewById(R.id.color_recycler_view);
        // Palette index 3 is expected at list row 2 + 3 = 5: the assertion fixes an offset of two
        // rows before the palette colours, and the last test shows row 1 opening the palette
        // screen.
        int colour = StoryUtils.INSTANCE.getPaletteColors().get(3);
        tapRow(colors, 2 + 3);
        assertEquals(colour, text.getTextColor());

        tap(fragment, R.id.dy);
        RecyclerView fonts = activity.findViewById(R.id.font_recycler_view);
        tapRow(fonts, 1);
        // Both the font path and a non-null typeface on the text's paint are checked, so the font
        // must be loaded, not only named.
        assertEquals("Amiri-Regular.ttf", text.getFontPath());
        assertNotNull(text.getTextPaint().getTypeface());

        tap(fragment, R.id.dc);
        activity.onBackPressed();
        // Leaving after dc writes the album; the chosen font's file name is polled for in the
        // saved file.
        TestSupport.waitFor(() -> TestSupport.read(file).contains("Amiri-Regular.ttf"));
    }

    @Test
    public void robotoPickedAfterABoldFontShowsRoboto() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        typeInto(fragment, page, "Hello");
        // The TextItem already exists before dc is tapped, so each change below is read from the
        // live item while the screen is still open.
        TextItem text = page.getTextItems().get(0);

        tap(fragment, R.id.dy);
        RecyclerView fonts = activity.findViewById(R.id.font_recycler_view);
        tapRow(fonts, 1);
        // With Amiri chosen, the df tap is expected to switch the path to the bold file
        // Amiri-Bold.ttf.
        tap(fragment, R.id.df);
        assertEquals("Amiri-Bold.ttf", text.getFontPath());

        // Roboto's bold face is Roboto-Regular with fake bold.
        tapRow(fonts, 0);
        assertEquals("Roboto-Regular.ttf", text.getFontPath());
        // assertSame needs loadTypeface to give back the very instance the paint holds, so loading
        // the same path twice must return one shared Typeface object.
        assertSame(TypefaceLoader.loadTypeface(activity, "Roboto-Regular.ttf"), text.getTextPaint().getTypeface());
    }

    @Test
    public void anEmptyTextIsNotKept() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        typeInto(fragment, page, "");
        // Font, colour, size and other tabs stay off while there is no text.
        assertFalse(fragment.requireView().findViewById(R.id.dy).isEnabled());
        assertFalse(fragment.requireView().findViewById(R.id.dk).isEnabled());

        // The keyboard closes with the text still empty: the new text goes and the screen closes.
        fragment.onSoftKeyboardChanged(0, false);
        // Idling lets the fragment's removal commit before the manager is asked for it.
        ShadowLooper.idleMainLooper();
        assertEquals(0, page.getTextItems().size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ImageTextFragment.class.getName()));
    }

    @Test
    public void alignSizeAndLetterSpacingOfANewText() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        typeInto(fragment, page, "Hello");
        TextItem text = page.getTextItems().get(0);

        tap(fragment, R.id.dy);
        // After opening the dy tab, db is expected to set ALIGN_OPPOSITE on the text.
        tap(fragment, R.id.db);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.getAlignment());

        tap(fragment, R.id.f1);
        float size = text.getTextSize();
        SeekBar sizeBar = fragment.requireView().findViewById(R.id.size_seek_bar);
        // A DPAD_RIGHT key press moves a SeekBar up by its key increment and reports the change as
        // from the user, so the size listener runs as it would for a drag; any increase passes.
        sizeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(text.getTextSize() > size);

        tap(fragment, R.id.ef);
        tap(fragment, R.id.e8);
        SeekBar spaceBar = fragment.requireView().findViewById(R.id.space_seek_bar);
        // The same key press on the spacing bar; any step to the right must leave a positive
        // letter spacing.
        spaceBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(text.getLetterSpacing() > 0f);

        tap(fragment, R.id.dc);
        assertEquals(1, page.getTextItems().size());
        // The alignment is read from the page's list after dc, so it must survive keeping the
        // text.
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, page.getTextItems().get(0).getAlignment());
    }

    @Test
    public void cancelDropsTheTypedText() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        typeInto(fragment, page, "Hello");
        // The dh tap is expected to discard the text typed in this session and close the screen,
        // leaving no text on the page.
        tap(fragment, R.id.dh);
        assertEquals(0, page.getTextItems().size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ImageTextFragment.class.getName()));
    }

    @Test
    public void theColourListOpensThePaletteScreenWhichKeepsTheChosenPalette() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        ImageTextFragment fragment = openText(activity);
        typeInto(fragment, page, "Hello");
        tap(fragment, R.id.dk);
        RecyclerView colors = fragment.requireView().findViewById(R.id.color_recycler_view);
        // Row 1 of the colour list is expected to open PaletteFragment rather than set a colour on
        // the text.
        tapRow(colors, 1);
        Fragment palette = activity.getSupportFragmentManager().findFragmentByTag(PaletteFragment.class.getName());
        assertNotNull(palette);

        // A moment passes before the tap, as taps closer than a quarter second count once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        palette.requireView().findViewById(R.id.morandi_selection).performClick();
        palette.requireView().findViewById(R.id.palette_back).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PaletteFragment.class.getName()));
        // Choosing morandi_selection and going back is expected to store 2 under PaletteType in
        // the "story" preferences; mode 0 is MODE_PRIVATE.
        assertEquals(2, activity.getSharedPreferences("story", 0).getInt("PaletteType", 0));
    }
}
