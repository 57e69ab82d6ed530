/*
 * Robolectric tests that drive the story editor on a saved two-page album. They check the loaded
 * pages and items, deleting, copying and reordering a text with undo and redo, the undo history
 * limit, dragging a text with synthetic touches, and writing edits back to the album file on back.
 * Each test empties the story folder first, then open() saves the album and hands it to
 * TestSupport, which launches the editor on it. The editor's layout view is reached through the
 * static EditorState getter. Clicks that may post work are followed by idling the main looper or
 * by TestSupport.waitFor before anything is asserted.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.widget.EditLayoutView;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.util.Arrays;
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

import unnamed.ActionManager;
import unnamed.StoryUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * Runs before every test, so albums saved by earlier tests do not carry over into this one.
     */
    @Before
    public void emptyStoryFolder() {
        TestSupport.emptyStoryFolder();
    }

    /** Saves an album of two pages, each with a photo slot, the first with a text. */
    private static void saveAlbum() throws Exception {
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        for (int i = 0; i < 2; i++) {
            // Each page gets a background colour and one image entry whose edge array holds four
            // tens; two passes give the two pages and one grid image per page that the first test
            // expects.
            JSONObject page = new JSONObject().put("bgColor", 0xFF336699)
                    .put("imageList", new JSONArray().put(new JSONObject()
                            .put("image", new JSONObject().put("edge", new JSONArray("[10,10,10,10]")))));
            album.getStoryDatas().add(new StoryData(page));
        }
        TextItem text = new TextItem();
        text.setText("Hello");
        // Only page 0 receives the text, which is the text item every other test selects through
        // getTextItems().get(0).
        album.getStoryDatas().get(0).getGraphicsHolder().addItem(text);
        // The album is on disk before open() launches the editor, and the back-press tests later
        // compare against this written file.
        album.save(false, false);
    }

    /** Opens the saved album from My stories, as a tap on it does. */
    private static ActivityController<ImageEditActivity> open() throws Exception {
        saveAlbum();
        return TestSupport.openFirstAlbum();
    }

    @Test
    public void opensSavedAlbumWithItsPagesAndItems() throws Exception {
        ImageEditActivity activity = open().get();
        RecyclerView pages = activity.findViewById(R.id.om);
        // The page strip's adapter has one row per saved page, so two pages give 2.
        assertEquals(2, pages.getAdapter().getItemCount());

        GridContainerItem page = activity.getStoryAlbum().getStoryDatas().get(0).getGraphicsHolder();
        assertEquals(1, page.getGridImageItems().size());
        assertEquals(1, page.getTextItems().size());
        assertEquals("Hello", page.getTextItems().get(0).getText());
        assertEquals(0xFF336699, page.getBackgroundColor());
    }

    @Test
    public void undoThenRedoADeletedText() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        TextItem text = page.getTextItems().get(0);
        EditLayoutView layout = EditorState.getEditLayoutView();
        // Both calls are needed: the page model must hold the selection, and the edit layout must
        // be updated with it before its delete, copy and top buttons act on it.
        page.setSelectedItem(text);
        layout.updateTextSelection(text);

        layout.findViewById(R.id.edit_text_delete).performClick();
        assertFalse(page.getAllItems().contains(text));

        // The main looper is idled after each button click, so any work the click posted has run
        // before the assertion.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.getAllItems().contains(text));
        // After the first click has brought the text back, de removes it again.
        activity.findViewById(R.id.de).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(page.getAllItems().contains(text));
    }

    @Test
    public void copyAndReorderATextThenUndo() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        TextItem text = page.getTextItems().get(0);
        EditLayoutView layout = EditorState.getEditLayoutView();
        page.setSelectedItem(text);
        layout.updateTextSelection(text);

        // The copy is appended after the original, so it is read at index 1 with the same text.
        layout.findViewById(R.id.edit_text_copy).performClick();
        assertEquals(2, page.getTextItems().size());
        TextItem copy = page.getTextItems().get(1);
        assertEquals("Hello", copy.getText());

        // Copied into a new list, so the snapshot keeps the order from before the click even if
        // getAllItems returns the page's own list.
        java.util.List<?> before = new java.util.ArrayList<>(page.getAllItems());
        layout.findViewById(R.id.edit_text_top).performClick();
        // List equality compares elements in order, so a change of order alone makes the lists
        // unequal.
        assertNotEquals(before, page.getAllItems());
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        // The snapshot was taken after the copy, so matching it again shows that only the reorder
        // was undone and the copy remains.
        assertEquals(before, page.getAllItems());
    }

    @Test
    public void undoAfterAHundredAndOneCopiesTakesBackTheLastTwo() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        TextItem text = page.getTextItems().get(0);
        EditLayoutView layout = EditorState.getEditLayoutView();
        page.setSelectedItem(text);
        layout.updateTextSelection(text);

        // The undo history keeps the last 100 steps, so 101 copies fill it.
        for (int i = 0; i < 101; i++) {
            layout.findViewById(R.id.edit_text_copy).performClick();
        }
        // One original text plus 101 copies gives 102 text items.
        assertEquals(102, page.getTextItems().size());
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        // Two undos remove the last two copies: 102 − 2 = 100.
        assertEquals(100, page.getTextItems().size());
    }

    @Test
    public void dragMovesATextThenUndoPutsItBack() throws Exception {
        ImageEditActivity activity = open().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        TextItem text = page.getTextItems().get(0);
        ItemView view = EditorState.getEditLayoutView().getItemView();
        float x = text.getCenterX();
        float y = text.getCenterY();
        // A down and up at the text's centre taps it; idling 300 ms of clock time runs anything
        // the tap scheduled within that window.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertSame(text, page.getSelectedItem());
        // Arrays compare by identity, so the matrix is turned into a string that can be compared
        // by value later.
        String before = Arrays.toString(text.getMatrixValues());

        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of 8 px on each axis end 40 px right and down, where the up event is sent.
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + 8 * i, y + 8 * i);
        }
        touch(view, MotionEvent.ACTION_UP, x + 40, y + 40);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotEquals(before, Arrays.toString(text.getMatrixValues()));

        activity.findViewById(R.id.dd).performClick();
        // Polls until the matrix string equals the one from before the drag.
        TestSupport.waitFor(() -> before.equals(Arrays.toString(text.getMatrixValues())));
    }

    /**
     * Both the down time and the event time are set to the current uptime, with no meta state; the
     * event is recycled after dispatch because obtain takes it from a shared pool.
     */
    static void touch(ItemView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void editThenBackSavesTheAlbumFile() throws Exception {
        // The album file is named by the fileName "trip" that saveAlbum set, inside the story
        // config folder.
        File file = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "trip");
        ActivityController<ImageEditActivity> controller = open();
        // Read after open(), so the comparison starts from the file as it stands once the editor
        // is open.
        String before = TestSupport.read(file);
        GridContainerItem page = controller.get().getCurrentStoryPage().getGraphicsHolder();
        page.getTextItems().get(0).setText("Sunset");

        // Waiting for "Sunset" to appear in the file keeps the check independent of when the write
        // finishes.
        controller.get().onBackPressed();
        TestSupport.waitFor(() -> TestSupport.read(file).contains("Sunset"));
        assertNotEquals(before, TestSupport.read(file));
    }

    @Test
    public void aBoldTextIsStillBoldWhenTheAlbumIsReadAgain() throws Exception {
        File file = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "trip");
        ActivityController<ImageEditActivity> controller = open();
        TextItem text = controller.get().getCurrentStoryPage().getGraphicsHolder().getTextItems().get(0);
        // Bold is set first, and the text change gives waitFor a marker that shows the file has
        // been rewritten.
        text.setBold(true);
        text.setText("Sunset");
        controller.get().onBackPressed();
        TestSupport.waitFor(() -> TestSupport.read(file).contains("Sunset"));

        // My stories reads the album again from its file.
        StoryAlbum restored = new StoryAlbum(new JSONObject(TestSupport.read(file)));
        // The album is parsed from the written JSON, so the text item comes only from what was
        // saved.
        TextItem again = restored.getStoryDatas().get(0).getTextList().get(0).getTextItem();
        // toJson2 of the reparsed item must still carry the bold flag set before the save.
        assertTrue(again.toJson2().contains("\"enableBold\":true"));
    }
}
