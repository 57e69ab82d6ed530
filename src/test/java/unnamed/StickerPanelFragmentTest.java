/*
 * Robolectric tests for the editor's sticker panel, run over a fresh one-page album and an emptied
 * sticker database. openTab taps the editor's sticker tool, waits for StickerPanelFragment and for
 * the titled tab, selects that tab and waits for its ViewPager2 page; the tests then tap cells of
 * the page's sticker list and count StickerItems on the page. They cover undo of add, delete, copy
 * and reorder, stickers kept in the saved album, Recent entries after an activity restart, and a
 * DIY sticker built from a photo put into a fake media store. Most waits poll, because loading and
 * saving can finish after the call that starts them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.widget.EditLayoutView;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;
import com.jalralin.collagemaker.room.InStoryDataBase;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.emptyStoryFolder();
        // The database is one per process; each test starts with it empty.
        if (InStoryDataBase.getInstance() != null) {
            // The shared instance is closed and set to null so the getInstance call below does not
            // hand back the one an earlier test used.
            InStoryDataBase.getInstance().close();
            InStoryDataBase.setInstance(null);
        }
        InStoryDataBase database = InStoryDataBase.getInstance(RuntimeEnvironment.getApplication());
        // Room refuses clearAllTables on the main thread, so the clear runs on its own thread, and
        // join blocks until every table is empty.
        Thread clear = new Thread(database::clearAllTables);
        clear.start();
        clear.join();
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        // The same one-slot page as in the text tests, saved as "trip" in the emptied story
        // folder.
        album.getStoryDatas().add(new StoryData(new JSONObject().put("bgColor", 0xFF336699)
                .put("imageList", new JSONArray().put(new JSONObject()
                        .put("image", new JSONObject().put("edge", new JSONArray("[10,10,10,10]")))))));
        album.save(false, false);
    }

    private static StickerPanelFragment panel(ImageEditActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(StickerPanelFragment.class.getName());
        // A fragment that is found but not yet added, or has no view, counts as absent, so waits
        // on panel(activity) != null keep polling until its view exists.
        return fragment instanceof StickerPanelFragment && fragment.isAdded() && fragment.getView() != null
                ? (StickerPanelFragment) fragment : null;
    }

    private static int tabIndex(TabLayout tabs, String title) {
        int index = -1;
        // There is no break: with duplicate titles the last matching tab wins, and -1 means no tab
        // has that title yet.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                index = i;
            }
        }
        return index;
    }

    /** Taps the editor's sticker tool and shows the tab with this title; returns that tab's page. */
    static Fragment openTab(ImageEditActivity activity, String title) throws Exception {
        activity.findViewById(R.id.ef).performClick();
        TestSupport.waitFor(() -> panel(activity) != null);
        TabLayout tabs = panel(activity).getView().findViewById(R.id.rg);
        // A store pack's tab comes once the store is loaded.
        TestSupport.waitFor(() -> tabIndex(tabs, title) >= 0);
        int index = tabIndex(tabs, title);
        tabs.getTabAt(index).select();
        ViewPager2 pager = panel(activity).getView().findViewById(R.id.ue);
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" followed by its item id,
        // so the page is found by the id of the selected position and polled until its view is
        // created.
        long id = pager.getAdapter().getItemId(index);
        TestSupport.waitFor(() -> {
            Fragment page = panel(activity).getChildFragmentManager().findFragmentByTag("f" + id);
            return page != null && page.getView() != null;
        });
        return panel(activity).getChildFragmentManager().findFragmentByTag("f" + id);
    }

    private static int stickerCount(GridContainerItem page) {
        int count = 0;
        // Only StickerItem instances are counted; other kinds of item in getAllItems are skipped.
        for (Object item : page.getAllItems()) {
            if (item instanceof StickerItem) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void addsAnEmojiThenUndoesIt() throws Exception {
        ImageEditActivity activity = TestSupport.openFirstAlbum().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        Fragment emoji = openTab(activity, "Emoji");
        RecyclerView list = emoji.getView().findViewById(R.id.sticker_list);
        TestSupport.waitFor(() -> list.getChildCount() > 3);
        // Row 3 is the first row of people emoji, after the recent title, the recent row and the
        // people title.
        ImageView first = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.hi);
        // The click on the cell's hi image is expected to add that emoji as a sticker and select
        // it, which the cast of getSelectedItem below relies on.
        first.performClick();
        TestSupport.waitFor(() -> stickerCount(page) == 1);
        StickerItem sticker = (StickerItem) page.getSelectedItem();
        assertNotNull(sticker);

        // One undo is expected to take the new sticker off the page again.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, stickerCount(page));
    }

    /** Adds the first people emoji from the Emoji tab and returns the sticker it put on the page. */
    private static StickerItem addEmoji(ImageEditActivity activity, GridContainerItem page) throws Exception {
        RecyclerView list = openTab(activity, "Emoji").getView().findViewById(R.id.sticker_list);
        TestSupport.waitFor(() -> list.getChildCount() > 3);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.hi).performClick();
        TestSupport.waitFor(() -> stickerCount(page) == 1);
        // The new sticker is taken as the page's selected item, as in addsAnEmojiThenUndoesIt.
        return (StickerItem) page.getSelectedItem();
    }

    /** Adds an emoji, closes the editor, opens the album again and returns the emoji tab's list. */
    private RecyclerView emojiListAfterARestart() throws Exception {
        ActivityController<ImageEditActivity> controller = TestSupport.openFirstAlbum();
        addEmoji(controller.get(), controller.get().getCurrentStoryPage().getGraphicsHolder());
        // The first editor goes through pause, stop and destroy before a second one opens, so
        // whatever Recent shows afterwards must have outlived the first activity.
        controller.pause().stop().destroy();

        ImageEditActivity activity = TestSupport.openFirstAlbum().get();
        RecyclerView list = openTab(activity, "Emoji").getView().findViewById(R.id.sticker_list);
        TestSupport.waitFor(() -> list.getChildCount() > 3);
        return list;
    }

    @Test
    public void anEmojiStaysUnderRecentAfterARestart() throws Exception {
        RecyclerView list = emojiListAfterARestart();
        // Position 1 is the recent row; its first cell is expected to show the emoji added from
        // the first people row, whose drawable id the cell keeps as a tag under R.id.hi.
        ImageView recent = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hi);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(R.drawable.people_emoji_000, recent.getTag(R.id.hi));
    }

    @Test
    public void aRestartLeavesNoBlankSlotUnderRecent() throws Exception {
        RecyclerView list = emojiListAfterARestart();
        // Only the one emoji used is under Recent; the slot beside it stays empty.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hj).getVisibility());
    }

    @Test
    public void aStickerIsOnItsPageWhenTheAlbumIsOpenedAgain() throws Exception {
        ActivityController<ImageEditActivity> controller = TestSupport.openFirstAlbum();
        StickerItem added = addEmoji(controller.get(), controller.get().getCurrentStoryPage().getGraphicsHolder());
        // Back closes the sticker panel, then leaves the editor, which saves the album.
        controller.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        controller.get().onBackPressed();
        File album = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "trip");
        // The file is polled until it holds the enableChangeColor key, taken here as the sign that
        // the sticker was written into the album.
        TestSupport.waitFor(() -> TestSupport.read(album).contains("enableChangeColor"));

        GridContainerItem page = TestSupport.openFirstAlbum().get().getCurrentStoryPage().getGraphicsHolder();
        assertEquals(1, stickerCount(page));
        // With only a sticker on the page, it is expected to be the first entry of getImageItems;
        // its URI, size string and matrix must all match the sticker as it was before saving.
        StickerItem sticker = (StickerItem) page.getImageItems().get(0);
        assertEquals(added.getUri(), sticker.getUri());
        assertEquals(added.getSizeString(), sticker.getSizeString());
        assertTrue(java.util.Arrays.equals(added.getMatrixValues(), sticker.getMatrixValues()));
    }

    @Test
    public void deletesAStickerThenUndoesTheDelete() throws Exception {
        ImageEditActivity activity = TestSupport.openFirstAlbum().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        StickerItem sticker = addEmoji(activity, page);

        // The delete handle of the selected sticker, as ItemView reports it.
        activity.onItemActionStart(EditorState.getEditLayoutView().getItemView(), sticker, 0);
        // Undo is checked by finding the same sticker object in the list again, using contains,
        // which compares with equals.
        assertFalse(page.getAllItems().contains(sticker));
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.getAllItems().contains(sticker));
    }

    @Test
    public void copiesAndReordersAStickerThenUndoes() throws Exception {
        ImageEditActivity activity = TestSupport.openFirstAlbum().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        StickerItem sticker = addEmoji(activity, page);
        EditLayoutView layout = EditorState.getEditLayoutView();
        // The layout's sticker selection is set for this sticker before its copy and top buttons
        // are clicked.
        layout.updateStickerSelection(sticker);

        layout.findViewById(R.id.edit_sticker_copy).performClick();
        assertEquals(2, stickerCount(page));
        // The order after the copy is kept as a separate list, since getAllItems is compared with
        // it again after the move and after the undo.
        List<?> before = new ArrayList<>(page.getAllItems());
        layout.findViewById(R.id.edit_sticker_top).performClick();
        assertNotEquals(before, page.getAllItems());
        // Undo works back from the last change: the first click restores the order from before the
        // move, and the second takes the copy off again.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before, page.getAllItems());
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, stickerCount(page));
    }

    @Test
    public void recentTabIsEmptyWhileNothingWasUsed() throws Exception {
        // The EnableStickerHistory flag is set before the editor opens, so the panel reads it from
        // its first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("story", Context.MODE_PRIVATE)
                .edit().putBoolean("EnableStickerHistory", true).commit();
        ImageEditActivity activity = TestSupport.openFirstAlbum().get();
        RecyclerView list = openTab(activity, "Recent").getView().findViewById(R.id.sticker_list);
        ShadowLooper.idleMainLooper();
        // With the database cleared in setUp, the Recent list is expected to have no items at all.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static int historyRows() {
        // Counts the HistorySticker rows with a raw query on the open helper; try-with-resources
        // closes the cursor even if getCount throws.
        try (android.database.Cursor cursor = InStoryDataBase.getInstance().getOpenHelper()
                .getReadableDatabase().query("SELECT path FROM HistorySticker")) {
            return cursor.getCount();
        }
    }

    /** Puts a green photo into the device's media store. */
    private static void putPhoto() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File file = new File(camera, "green.png");
        // The bitmap is 40 by 30 px and filled with green, so the pixel checked later at (20, 15)
        // lies at its centre.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the stored pixels stay exactly
            // green.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The shared provider list is cleared first so only this file is listed, which the
        // gallery's wait for a count of one needs.
        ImageGalleryFragmentTest.MediaStoreProvider.photos.clear();
        ImageGalleryFragmentTest.MediaStoreProvider.photos.add(file);
        // Registering the provider under the "media" authority makes MediaStore URIs resolve to
        // it.
        Robolectric.setupContentProvider(ImageGalleryFragmentTest.MediaStoreProvider.class, "media");
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // Id 1 under EXTERNAL_CONTENT_URI is mapped to a stream of the PNG, so opening the photo's
        // content URI reads this file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // Both storage permissions are granted to the application, so permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drops any ScanMediaManager instance kept from an earlier test in this process.
        ScanMediaManager.setInstance(null);
    }

    @Test
    public void addsACustomStickerFromAPhotoAndFindsItUnderRecentAfterARestart() throws Exception {
        putPhoto();
        ActivityController<ImageEditActivity> controller = TestSupport.openFirstAlbum();
        ImageEditActivity activity = controller.get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        RecyclerView diy = openTab(activity, "DIY").getView().findViewById(R.id.sticker_list);
        // The DIY list is expected to hold a single cell before any custom sticker exists;
        // clicking it is expected to open ImageGalleryFragment.
        TestSupport.waitFor(() -> diy.getChildCount() == 1);
        diy.getChildAt(0).performClick();
        TestSupport.waitFor(() -> {
            Fragment gallery = activity.getSupportFragmentManager().findFragmentByTag(ImageGalleryFragment.class.getName());
            return gallery != null && gallery.getView() != null
                    && ((GridView) gallery.getView().findViewById(R.id.j1)).getCount() == 1;
        });
        // The gallery is looked up again to click position 0, its only photo; that pick is
        // expected to add a sticker and grow the DIY list to two entries.
        Fragment gallery = activity.getSupportFragmentManager().findFragmentByTag(ImageGalleryFragment.class.getName());
        ((GridView) gallery.getView().findViewById(R.id.j1)).performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> stickerCount(page) == 1 && diy.getAdapter().getItemCount() == 2);
        // Five cells of a row and the gaps between them fit the screen's width.
        View cell = diy.getChildAt(0);
        // The first cell's right decoration width is taken as the gap, and the ps dimension as the
        // cell width.
        int gap = diy.getLayoutManager().getRightDecorationWidth(cell);
        assertTrue(5 * activity.getResources().getDimensionPixelSize(R.dimen.ps) + 8 * gap
                <= activity.getResources().getDisplayMetrics().widthPixels);
        StickerItem sticker = (StickerItem) page.getSelectedItem();
        // The sticker's URI path names the saved file; it must exist and keep the photo's green at
        // the centre pixel.
        File saved = new File(sticker.getUri().getPath());
        assertTrue(saved.exists());
        assertEquals(Color.GREEN, android.graphics.BitmapFactory.decodeFile(saved.getPath()).getPixel(20, 15));
        // The sticker is written to the recent stickers' database in the background.
        TestSupport.waitFor(() -> historyRows() == 1);
        // The editor is closed only after the history row exists; then the cache file is polled
        // until it names the saved sticker file.
        controller.pause().stop().destroy();
        File cache = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "_CACHE_STICKER.json");
        TestSupport.waitFor(() -> TestSupport.read(cache).contains(saved.getName()));

        ImageEditActivity restarted = TestSupport.openFirstAlbum().get();
        RecyclerView recent = openTab(restarted, "Recent").getView().findViewById(R.id.sticker_list);
        // The Recent list must hold one item and have one laid-out child before that child is
        // clicked.
        TestSupport.waitFor(() -> recent.getAdapter().getItemCount() == 1 && recent.getChildCount() == 1);
        GridContainerItem restartedPage = restarted.getCurrentStoryPage().getGraphicsHolder();
        // The page kept the sticker it was saved with; the recent one comes beside it.
        assertEquals(1, stickerCount(restartedPage));
        recent.getChildAt(0).performClick();
        // Clicking the recent sticker is expected to add a second StickerItem beside the one the
        // page was saved with.
        TestSupport.waitFor(() -> stickerCount(restartedPage) == 2);
    }
}
