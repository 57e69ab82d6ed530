package com.jalralin.collagemaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.EditorState;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ActionManager;
import unnamed.StoryUtils;

/** What the screen tests share: a clean story folder, waiting for background work, reading files. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app keeps one story folder and one editor state for the process; each test starts empty. */
    public static void emptyStoryFolder() {
        File[] files = StoryUtils.INSTANCE.getStoryConfigFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        EditorState.getStoryAlbums().clear();
        ActionManager.getInstance().destroy();
    }

    /** Runs the main looper until done holds, for at most five seconds, then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The file's text, or "" while it cannot be read. */
    public static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Starts the app, taps the first saved album in My stories and opens the editor it starts. */
    public static ActivityController<ImageEditActivity> openFirstAlbum() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> EditorState.getLoadingJob() == null || EditorState.getLoadingJob().isCompleted());
        main.gotoEditPage(EditorState.getStoryAlbums().get(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ImageEditActivity> controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        waitFor(() -> controller.get().getCurrentStoryPage() != null && EditorState.getEditLayoutView() != null);
        return controller;
    }

    /** Writes a photo of one colour under DCIM and a saved album of one page whose slot holds it. */
    public static File saveOnePhotoAlbum(String photoName, int width, int height, int color, String title)
            throws Exception {
        return saveOnePhotoAlbum(photoName, width, height, color, title, "[0,0,0,0]");
    }

    /** The same, with the slot's edge insets (left, top, right, bottom) in percent of the page. */
    public static File saveOnePhotoAlbum(String photoName, int width, int height, int color, String title,
            String edge) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + photoName);
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject page = new JSONObject().put("imageList", new JSONArray().put(new JSONObject()
                .put("path", photo.getAbsolutePath())
                .put("image", new JSONObject().put("edge", new JSONArray(edge)))));
        File folder = StoryUtils.INSTANCE.getStoryConfigFile();
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, title.toLowerCase()))) {
            out.write(new JSONObject().put("name", title).put("storyDatas", new JSONArray().put(page))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        return photo;
    }

    /** Taps "New story" on the home screen and opens the editor it starts. */
    public static ImageEditActivity newStory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> EditorState.getLoadingJob() == null || EditorState.getLoadingJob().isCompleted());
        main.findViewById(instagramstory.instastory.storymaker.R.id.et).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        waitFor(() -> activity.getCurrentStoryPage() != null);
        return activity;
    }
}
