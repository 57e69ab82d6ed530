/*
 * Robolectric tests of the home screen's story list: listing saved albums, renaming, deleting,
 * manage mode, opening an album in the editor, showing a newly made story after returning, and
 * opening settings. Albums are written to disk with saveAlbum before MainActivity starts, since
 * the activity loads them through a background job that start() waits on. EditorState is static
 * and shared by the activities, so start() clears its album list and the story folder is emptied
 * before each test. The list helper lays the RecyclerView out by hand so its view holders exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.SettingActivity;
import com.jalralin.collagemaker.adapter.StoryAlbumAdapter2;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.jalralin.collagemaker.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageStoryFragmentTest {

    /**
     * One-page shorthand for the overload below.
     */
    private static File saveAlbum(String name) {
        return saveAlbum(name, 1);
    }

    /** Saves an album of the given number of pages the way the app does, under the given name. */
    private static File saveAlbum(String name, int pages) {
        StoryAlbum album = new StoryAlbum();
        album.setName(name);
        // Locale.US keeps the lower-casing independent of the device locale, so "Trip" is always
        // saved as "trip".
        album.setFileName(name.toLowerCase(Locale.US));
        for (int i = 0; i < pages; i++) {
            album.getStoryDatas().add(new StoryData());
        }
        album.save(false, false);
        // Returns the saved file so tests can poll its contents or wait for it to disappear.
        return new File(StoryUtils.INSTANCE.getStoryConfigFile(), album.getFileName());
    }

    /** The app keeps one story folder for the process; each test starts with it empty. */
    @Before
    public void emptyStoryFolder() {
        TestSupport.emptyStoryFolder();
    }

    private MainActivity start() throws InterruptedException {
        // Without clearing, albums from an earlier activity would stay in the static list and the
        // size checks would count them too.
        EditorState.getStoryAlbums().clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null job means no load was started; otherwise the test waits until it finishes before
        // reading the list.
        TestSupport.waitFor(() -> EditorState.getLoadingJob() == null || EditorState.getLoadingJob().isCompleted());
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.om);
        // Robolectric does not lay views out by itself; without this 1080 × 1920 pass no view
        // holders are created and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The view of the album at position 1, the first after the header. */
    private static View firstAlbum(MainActivity activity) {
        // Position 0 is the header, so the first album sits at 1.
        return list(activity).findViewHolderForAdapterPosition(1).itemView;
    }

    @Test
    public void listsSavedAlbumsOrEmptyLabel() throws Exception {
        MainActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tl).getVisibility());

        saveAlbum("Trip");
        saveAlbum("Party");
        MainActivity activity = start();
        // Two albums plus the header give 3 items.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tl).getVisibility());
        assertEquals(2, EditorState.getStoryAlbums().size());
    }

    @Test
    public void renameKeepsTheNewTitleAndAnEmptyTitleGivesTheDate() throws Exception {
        File file = saveAlbum("Trip");
        MainActivity activity = start();
        // The ds click puts the adapter in edit mode, as the manage-mode test asserts, which the
        // rename and delete tests rely on.
        activity.findViewById(R.id.ds).performClick();

        rename(activity, "Holiday");
        assertEquals("Holiday", ((TextView) firstAlbum(activity).findViewById(R.id.title)).getText().toString());
        // The rename is written to disk asynchronously, so the test polls the file for the new
        // title.
        TestSupport.waitFor(() -> TestSupport.read(file).contains("Holiday"));

        rename(activity, "");
        // An empty title is expected to become the current date, for example "2024-03-05" in
        // yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, EditorState.getStoryAlbums().get(0).getName());
    }

    private static void rename(MainActivity activity, String title) {
        firstAlbum(activity).findViewById(R.id.title).performClick();
        // The rename dialog is the most recently shown one; its text field is filled and the
        // confirm view clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hu)).setText(title);
        dialog.findViewById(R.id.ee).performClick();
        ShadowLooper.idleMainLooper();
        // A fresh layout pass rebinds the rows so the new title can be read from the view.
        list(activity);
    }

    @Test
    public void deleteAfterConfirmRemovesAlbumFromListAndDisk() throws Exception {
        File file = saveAlbum("Trip");
        MainActivity activity = start();
        activity.findViewById(R.id.ds).performClick();
        firstAlbum(activity).findViewById(R.id.dm).performClick();
        ShadowLooper.idleMainLooper();

        // The delete only happens after the confirm button inside the ip view is clicked.
        activity.findViewById(R.id.ip).findViewById(R.id.delete_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Only the header remains, so the count drops to 1.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        TestSupport.waitFor(() -> !file.exists());
    }

    @Test
    public void manageModeSwitchesByButtonAndLongPress() throws Exception {
        saveAlbum("Trip");
        MainActivity activity = start();
        StoryAlbumAdapter2 adapter = (StoryAlbumAdapter2) list(activity).getAdapter();

        activity.findViewById(R.id.ds).performClick();
        assertTrue(adapter.getEditMode());
        assertEquals(View.GONE, activity.findViewById(R.id.es).getVisibility());
        // Back is expected to leave edit mode rather than finish the activity.
        activity.onBackPressed();
        assertFalse(adapter.getEditMode());

        firstAlbum(activity).performLongClick();
        assertTrue(adapter.getEditMode());
    }

    @Test
    public void tapOpensTheAlbumInTheEditor() throws Exception {
        saveAlbum("Trip");
        MainActivity activity = start();
        firstAlbum(activity).performClick();

        // Robolectric records the launched intent instead of starting the activity, so the test
        // inspects its target class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Trip", EditorState.getStoryAlbum().getName());
    }

    @Test
    public void anAlbumOpensOnItsFirstPageAfterTheListScrolled() throws Exception {
        saveAlbum("Trip", 2);
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.om);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollBy(0, 10);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
        TestSupport.waitFor(() -> editor.getCurrentStoryPage() != null);
        assertSame(editor.getStoryAlbum().getStoryDatas().get(0), editor.getCurrentStoryPage());
    }

    @Test
    public void aNewStoryShowsInMyStoriesAfterBack() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> EditorState.getLoadingJob() == null || EditorState.getLoadingJob().isCompleted());
        // The et click starts the editor; pausing home then mirrors the user leaving it while
        // editing.
        home.get().findViewById(R.id.et).performClick();
        home.pause();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
        TestSupport.waitFor(() -> editor.getCurrentStoryPage() != null);
        editor.onBackPressed();
        TestSupport.waitFor(editor::isFinishing);

        // Resuming after the editor finished must reload the list, which then holds the header and
        // the new story: 2 items, with the tl view hidden.
        home.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list(home.get()).getAdapter().getItemCount());
        assertEquals(View.GONE, home.get().findViewById(R.id.tl).getVisibility());
    }

    @Test
    public void settingsOpensAndHomeFinishes() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.es).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Opening settings also finishes the home activity.
        assertTrue(activity.isFinishing());
    }
}
