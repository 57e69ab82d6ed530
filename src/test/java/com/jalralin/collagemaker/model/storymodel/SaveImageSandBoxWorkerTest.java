/*
 * Checks that saving an album copies the photo in its slot into the "album_image_box" folder under
 * the app's external pictures directory, and records the pairing in "_selected_saved_images.json".
 * It also checks that a broken version of that list does not stop later album saves. The @Before
 * step empties both the story folder and the box, so each test counts only the copies it makes
 * itself.
 */
package com.jalralin.collagemaker.model.storymodel;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.StoryUtils;

@RunWith(RobolectricTestRunner.class)
public class SaveImageSandBoxWorkerTest {

    private File box;

    @Before
    public void emptyFolders() {
        TestSupport.emptyStoryFolder();
        box = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "album_image_box");
        // listFiles returns null when the box folder does not exist yet, as before any save, so
        // the loop falls back to an empty array instead of throwing.
        File[] files = box.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    @Test
    public void savingAnAlbumCopiesItsPhotoIntoTheImageBox() throws Exception {
        // A saved album of one page whose slot holds a 40 x 30 red photo.
        TestSupport.saveOnePhotoAlbum("red.png", 40, 30, Color.RED, "Trip");

        // Leaving the editor saves the album, and the worker copies the photo into the box.
        ActivityController<ImageEditActivity> editor = TestSupport.openFirstAlbum();
        GridImageItem slot = editor.get().getCurrentStoryPage().getGraphicsHolder().getGridImageItems().get(0);
        Uri source = slot.getSrcUri();
        // Pausing the editor saves the album, and that save starts the copy into the box.
        editor.pause();
        File saved = new File(StoryUtils.INSTANCE.getStoryConfigFile(), "_selected_saved_images.json");
        // The list file is only written once the copy has finished, so a non-empty file is the
        // signal to go on checking the box.
        TestSupport.waitFor(() -> TestSupport.read(saved).length() > 0);
        File[] copies = box.listFiles();
        assertEquals(1, copies.length);
        Bitmap copy = BitmapFactory.decodeFile(copies[0].getPath());
        assertEquals(40, copy.getWidth());
        assertEquals(30, copy.getHeight());
        // Each list entry joins the slot's source URI and the copy's file URI with "=", so the
        // saved entry can lead from the old source back to the box copy.
        assertEquals(source + "=" + Uri.fromFile(copies[0]), new JSONArray(TestSupport.read(saved)).getString(0));

        // The next save reads the box back: the slot now draws the copy, and nothing is copied
        // again.
        editor.resume().pause();
        // The second pause saves again; the wait passes only when the slot's source has been
        // switched to the box file.
        TestSupport.waitFor(() -> Uri.fromFile(copies[0]).equals(slot.getSrcUri()));
        // One file still in the box shows the existing copy was reused rather than made a second
        // time.
        assertEquals(1, box.listFiles().length);
    }

    @Test
    public void aMalformedImageListDoesNotStopLaterSaves() throws Exception {
        File folder = StoryUtils.INSTANCE.getStoryConfigFile();
        folder.mkdirs();
        // A lone "[" is an unterminated JSON array, so every later attempt to parse the list
        // fails.
        Files.write(new File(folder, "_selected_saved_images.json").toPath(), "[".getBytes(StandardCharsets.UTF_8));
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        album.getStoryDatas().add(new StoryData());
        album.save(false, false);

        // The renamed album is saved again.
        album.setName("Holiday");
        album.save(false, false);
        // The album file is named by setFileName, so reading "trip" shows whether the second save
        // got through despite the unreadable list.
        assertEquals("Holiday", new JSONObject(TestSupport.read(new File(folder, "trip"))).getString("name"));
    }
}
