/*
 * Covers the gallery opened from the editor and the photo edits that follow it: picking into
 * slots, browsing folders, swapping, flipping, replacing, deleting, moving, undo, storage
 * permission dialogs and toolbar placement. A nested ContentProvider, registered under the "media"
 * authority, answers gallery queries from a static list of PNG files. setUp also registers an
 * input stream for each photo's media-store URI, so decoding a picked photo reads its file. Each
 * test saves a two-slot album and opens it with storage granted or denied. Most then pick both
 * photos through pickTwoPhotos and act on the slots through the item view's touch events or the
 * image toolbar.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.widget.EditLayoutView;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jalralin.collagemaker.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryFragmentTest {

    /** The device's media store: the photos the test puts on the device, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so setUp and the provider instance Robolectric creates share one list; setUp
         * clears it before each test.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection the gallery asks with, but every row is filled
            // by position with four values, so that projection must name exactly id, path, name
            // and a number, in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking the list backwards puts the last added photo first; with red added before
            // blue, blue comes first with id 2.
            for (int i = photos.size() - 1; i >= 0; i--) {
                File file = photos.get(i);
                // Ids are list index plus one, matching the URIs registered in setUp; selection
                // and sort order are ignored.
                cursor.addRow(new Object[]{i + 1, file.getAbsolutePath(), file.getName(), 1000L + i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is a PNG file written by putPhoto, so one MIME type serves them all.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Granted or denied as a pair, depending on the test.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestSupport.emptyStoryFolder();
        // Resets the shared ScanMediaManager, so the gallery scans this test's photos instead of
        // reusing earlier results.
        ScanMediaManager.setInstance(null);
        MediaStoreProvider.photos.clear();
        // The photos lie under DCIM/Camera, so the folder list has a folder ending in "Camera".
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        putPhoto(new File(camera, "red.png"), Color.RED);
        putPhoto(new File(camera, "blue.png"), Color.BLUE);
        // "media" is the authority of MediaStore content URIs, so the gallery's queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The photos' bytes, as the media store serves them for their content URIs.
        for (int i = 0; i < MediaStoreProvider.photos.size(); i++) {
            File file = MediaStoreProvider.photos.get(i);
            // Appending index plus one gives the same ids as query, for example ".../2" for blue;
            // the tests' endsWith("/2") and endsWith("/1") checks rely on this.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    // The supplier lambda cannot throw the checked exception, so it is wrapped.
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static void putPhoto(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The order of putPhoto calls sets the ids: the first file added gets 1.
        MediaStoreProvider.photos.add(file);
    }

    /** Saves an album of one page whose layout has two photo slots, top and bottom. */
    private static void saveAlbum() throws Exception {
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        JSONObject page = new JSONObject().put("bgColor", 0xFF336699)
                .put("imageList", new JSONArray()
                        .put(new JSONObject().put("image", new JSONObject().put("edge", new JSONArray("[0,0,0,50]"))))
                        .put(new JSONObject().put("image", new JSONObject().put("edge", new JSONArray("[0,50,0,0]")))));
        album.getStoryDatas().add(new StoryData(page));
        album.save(false, false);
    }

    /** Opens the saved album in the editor from My stories, as a tap on it does. */
    private static ImageEditActivity openEditor(boolean grantStorage) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (grantStorage) {
            // The shadow's permission state decides whether the gallery button opens the gallery
            // at once or asks for permission first.
            shadowOf(app).grantPermissions(STORAGE);
        } else {
            shadowOf(app).denyPermissions(STORAGE);
        }
        saveAlbum();
        return TestSupport.openFirstAlbum().get();
    }

    private static ImageGalleryFragment gallery(ImageEditActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(ImageGalleryFragment.class.getName());
        // A fragment found by tag but already removed counts as closed, so waits for the gallery
        // to close can end.
        return fragment instanceof ImageGalleryFragment && fragment.isAdded() ? (ImageGalleryFragment) fragment : null;
    }

    /** Opens the gallery from the top bar and waits for the scan to fill its grid. */
    private static GridView openGallery(ImageEditActivity activity) throws Exception {
        activity.findViewById(R.id.ep).performClick();
        TestSupport.waitFor(() -> gallery(activity) != null && gallery(activity).getView() != null);
        GridView grid = gallery(activity).getView().findViewById(R.id.j1);
        // A count of 2 means the scan has returned both photos.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return grid;
    }

    /** Picks both photos into the page's two empty slots. */
    private static GridContainerItem pickTwoPhotos(ImageEditActivity activity) throws Exception {
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        GridView grid = openGallery(activity);
        TextView done = gallery(activity).getView().findViewById(R.id.gallery_done);
        // The label ends with picks over slots: "(0/2)" before the clicks, "(2/2)" after both.
        assertTrue(done.getText().toString().endsWith("(0/2)"));
        // A null view is enough, since only position and id are passed on to the grid's click
        // listener.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertTrue(done.getText().toString().endsWith("(2/2)"));
        done.performClick();
        // Later tests click R.id.dd right after this helper returns, so the wait also covers it
        // being enabled.
        TestSupport.waitFor(() -> gallery(activity) == null
                && !page.getGridImageItems().get(0).isResourceImage()
                && !page.getGridImageItems().get(1).isResourceImage()
                && activity.findViewById(R.id.dd).isEnabled());
        return page;
    }

    @Test
    public void picksTwoPhotosIntoATwoSlotLayout() throws Exception {
        ImageEditActivity activity = openEditor(true);
        GridContainerItem page = pickTwoPhotos(activity);

        List<GridImageItem> slots = page.getGridImageItems();
        assertEquals(2, slots.size());
        Bitmap first = slots.get(0).getCurrentBitmap();
        Bitmap second = slots.get(1).getCurrentBitmap();
        assertNotNull(first);
        assertNotNull(second);
        // The newest photo (blue) is first in the gallery, so it went into the first slot.
        assertTrue(slots.get(0).getSrcUri().toString().endsWith("/2"));
        assertTrue(slots.get(1).getSrcUri().toString().endsWith("/1"));
    }

    @Test
    public void browsesTheFoldersAndTheirPhotos() throws Exception {
        ImageEditActivity activity = openEditor(true);
        GridView grid = openGallery(activity);
        View root = gallery(activity).getView();
        TextView title = root.findViewById(R.id.u3);
        assertEquals(activity.getString(R.string.g2), title.getText().toString());

        root.findViewById(R.id.kd).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.kc).getVisibility());
        ListView folders = root.findViewById(R.id.id_folders_list_view);
        FoldersAdapter adapter = (FoldersAdapter) folders.getAdapter();
        assertEquals(2, adapter.getCount());
        // The test does not fix the order of folders, so the Camera row is found by the suffix of
        // its path.
        int camera = adapter.getFolderPath(0).endsWith("Camera") ? 0 : 1;
        folders.performItemClick(null, camera, camera);
        assertEquals("Camera", title.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.kc).getVisibility());
        // Both photos lie in Camera, so the grid keeps its two photos.
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** Sends one finger's gesture through the page's item view, as the screen does. */
    private static void touch(ItemView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, so each event looks freshly started; recycle returns
        // it to the event pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(ItemView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // 300 ms gives tap detection and selection time to run their posted work.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Long-presses the photo at (x, y1) and drags it down onto the photo at (x, y2). */
    private static void longPressAndDrag(ItemView view, float x, float y1, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x, y1);
        // Holding 100 ms past the long-press timeout makes the long press fire before the first
        // move.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 10; i++) {
            // Ten steps, each a tenth of the way; from y1 = 100 to y2 = 300 each step moves 20
            // pixels.
            touch(view, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        touch(view, MotionEvent.ACTION_UP, x, y2);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void swapsTwoPhotosByLongPressAndDragThenUndoesStepByStep() throws Exception {
        ImageEditActivity activity = openEditor(true);
        GridContainerItem page = pickTwoPhotos(activity);
        GridImageItem top = page.getGridImageItems().get(0);
        GridImageItem bottom = page.getGridImageItems().get(1);
        Uri topUri = top.getSrcUri();
        Uri bottomUri = bottom.getSrcUri();
        EditLayoutView layout = EditorState.getEditLayoutView();
        ItemView view = layout.getItemView();
        // The slot edges in saveAlbum split the page into halves, so a quarter and three quarters
        // of the height hit the top and bottom slots.
        float x = page.getLayoutWidth() / 2f;

        longPressAndDrag(view, x, page.getLayoutHeight() / 4f, page.getLayoutHeight() * 3 / 4f);
        // The swap exchanges source URIs between the two slot objects; the objects themselves stay
        // where they were.
        assertEquals(bottomUri, top.getSrcUri());
        assertEquals(topUri, bottom.getSrcUri());
        assertNotNull(top.getCurrentBitmap());
        assertNotNull(bottom.getCurrentBitmap());

        // A flip after the swap, undone, leaves the swapped page; undoing the swap swaps back.
        tap(view, x, page.getLayoutHeight() * 3 / 4f);
        layout.findViewById(R.id.edit_image_flip).performClick();
        assertTrue(bottom.isHFlip());
        // The first R.id.dd click reverts only the flip; the URIs stay swapped.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(bottom.isHFlip());
        assertEquals(bottomUri, top.getSrcUri());
        assertEquals(topUri, bottom.getSrcUri());
        activity.findViewById(R.id.dd).performClick();
        // The second R.id.dd click reverts the swap; the wait covers the photos being loaded
        // again.
        TestSupport.waitFor(() -> topUri.equals(top.getSrcUri()) && bottomUri.equals(bottom.getSrcUri()));
    }

    @Test
    public void flipsAPhotoFromTheImageToolbarThenUndoesTheFlip() throws Exception {
        ImageEditActivity activity = openEditor(true);
        GridContainerItem page = pickTwoPhotos(activity);
        GridImageItem bottom = page.getGridImageItems().get(1);
        EditLayoutView layout = EditorState.getEditLayoutView();
        tap(layout.getItemView(), page.getLayoutWidth() / 2f, page.getLayoutHeight() * 3 / 4f);
        // A tap at three quarters of the height selects the bottom slot.
        assertSame(bottom, page.getSelectedItem());
        assertFalse(bottom.isHFlip());

        layout.findViewById(R.id.edit_image_flip).performClick();
        assertTrue(bottom.isHFlip());

        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(bottom.isHFlip());
    }

    @Test
    public void refusedStoragePermissionExplainsThenSendsToTheAppSettings() throws Exception {
        ImageEditActivity activity = openEditor(false);
        activity.findViewById(R.id.ep).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same request code 2 is passed back to onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);

        // The test delivers the permission result itself, with both permissions denied.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertNull(gallery(activity));
        DialogFragment allow = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AllowStorageAccessFragment.class.getName());
        assertNotNull(allow);

        // The click on R.id.ee in the first dialog must lead to PermissionDeniedDialog.
        allow.getDialog().findViewById(R.id.ee).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment denied = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PermissionDeniedDialog.class.getName());
        assertNotNull(denied);
        ((AlertDialog) denied.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent carries "package:" plus the package name as its data, so the
        // scheme-specific part is the package name.
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    @Test
    public void grantedStoragePermissionOpensTheGallery() throws Exception {
        ImageEditActivity activity = openEditor(false);
        activity.findViewById(R.id.ep).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permissions are granted in the shadow before the result is delivered, so any later check
        // by the gallery also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor(() -> gallery(activity) != null);
    }

    @Test
    public void replacesAPhotoFromTheImageToolbar() throws Exception {
        ImageEditActivity activity = openEditor(true);
        GridContainerItem page = pickTwoPhotos(activity);
        GridImageItem top = page.getGridImageItems().get(0);
        EditLayoutView layout = EditorState.getEditLayoutView();
        // The slot the photos went to first stays selected, with its toolbar.
        assertSame(top, page.getSelectedItem());

        layout.findViewById(R.id.edit_image_replace).performClick();
        TestSupport.waitFor(() -> gallery(activity) != null && gallery(activity).getView() != null);
        GridView grid = gallery(activity).getView().findViewById(R.id.j1);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // One photo replaces one: a tap picks it, with no Done button.
        assertEquals(View.GONE, gallery(activity).getView().findViewById(R.id.gallery_done).getVisibility());
        // Position 1 is red, id 1, so the replaced slot's URI must end with "/1".
        grid.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> gallery(activity) == null && top.getSrcUri().toString().endsWith("/1"));
        assertNotNull(top.getCurrentBitmap());
    }

    @Test
    public void deletesAPhotoFromTheImageToolbarThenUndoesIt() throws Exception {
        ImageEditActivity activity = openEditor(true);
        GridContainerItem page = pickTwoPhotos(activity);
        GridImageItem bottom = page.getGridImageItems().get(1);
        Uri photo = bottom.getSrcUri();
        EditLayoutView layout = EditorState.getEditLayoutView();
        tap(layout.getItemView(), page.getLayoutWidth() / 2f, page.getLayoutHeight() * 3 / 4f);

        layout.findViewById(R.id.edit_image_delete).performClick();
        // Deleting turns the slot back into a resource image.
        assertTrue(bottom.isResourceImage());

        activity.findViewById(R.id.dd).performClick();
        TestSupport.waitFor(() -> !bottom.isResourceImage());
        // The R.id.dd click restores the same photo URI, not just some photo.
        assertEquals(photo, bottom.getSrcUri());
    }

    @Test
    public void movesAPhotoInItsSlotThenUndoesTheMove() throws Exception {
        ImageEditActivity activity = openEditor(true);
        GridContainerItem page = pickTwoPhotos(activity);
        GridImageItem top = page.getGridImageItems().get(0);
        ItemView view = EditorState.getEditLayoutView().getItemView();
        float x = page.getLayoutWidth() / 2f;
        float y = page.getLayoutHeight() / 4f;
        assertSame(top, page.getSelectedItem());
        // The matrix is compared through Arrays.toString, since arrays compare by identity with
        // equals.
        String before = Arrays.toString(top.getMatrixValues());

        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of 8 pixels each, sent without idling, so no long press starts and the photo
        // is dragged inside its slot.
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + 8 * i, y);
        }
        touch(view, MotionEvent.ACTION_UP, x + 40, y);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotEquals(before, Arrays.toString(top.getMatrixValues()));

        activity.findViewById(R.id.dd).performClick();
        TestSupport.waitFor(() -> before.equals(Arrays.toString(top.getMatrixValues())));
    }

    @Test
    public void aWideThinPhotoKeepsItsToolbarAtItsTopCorner() throws Exception {
        // One photo in a strip 80% of the page wide and 15% high, 40% down the page.
        TestSupport.saveOnePhotoAlbum("red.png", 40, 30, Color.RED, "Trip", "[10,40,10,45]");
        ImageEditActivity activity = TestSupport.openFirstAlbum().get();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        TestSupport.waitFor(() -> !page.getGridImageItems().get(0).isResourceImage());
        EditLayoutView layout = EditorState.getEditLayoutView();
        tap(layout.getItemView(), page.getLayoutWidth() / 2f, page.getLayoutHeight() / 2f);

        // The strip is wide enough for the toolbar to sit at its top corner, not lifted above it.
        View toolbar = layout.findViewById(R.id.edit_image_selection);
        // With the top edge 40 in from the top, a layout 1600 pixels high gives a top margin of
        // 640.
        assertEquals(Math.round(layout.getHeight() * 0.4f), ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).topMargin);
    }
}
