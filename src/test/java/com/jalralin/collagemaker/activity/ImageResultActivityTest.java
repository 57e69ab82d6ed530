/*
 * Robolectric tests of what happens after the editor saves. They cover writing each page as an
 * image into the camera folder and opening the result screen, a save that fails, the Pro offer on
 * a free user's second save, sharing to a registered app and through the chooser, a rating dialog
 * that leads to a feedback e-mail, and full-screen ad counts at the photo picker and the result
 * screen. Ads are counted from "AdManager" log lines. Remote Config values come from a temporary
 * JSON file whose path is set as a system property. Tests share the camera folder, the "story" and
 * "iab" preferences and that property, so setUp empties the folder and the @After method resets
 * the settings and unpauses frames.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.EditableFeedbackFragment;
import unnamed.ImageGalleryFragment;
import unnamed.SubscribeProFragment;

@RunWith(RobolectricTestRunner.class)
public class ImageResultActivityTest {

    private static final int RED = 0xFFCC3333;
    private static final int BLUE = 0xFF3366CC;

    /**
     * The folder the editor's save writes pages into; setUp empties it so file counts start from
     * zero.
     */
    private final File camera = new File(AppConfig.instance.getCameraDir());

    @Before
    public void setUp() {
        TestSupport.emptyStoryFolder();
        // listFiles returns null when the folder is missing or is not a directory, and the ternary
        // then loops over an empty array; only files directly inside are deleted.
        File[] files = camera.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    @After
    public void noRemoteSettingsAndFramesComeAtOnce() throws Exception {
        // Resets to empty settings and unpaused frames, so one test's popup setting or paused
        // Choreographer does not affect the next.
        useRemoteSettings("{}");
        ShadowChoreographer.setPaused(false);
    }

    /** Saves an album whose pages have the given background colours, each with a photo slot in the middle. */
    private static void saveAlbum(int... colors) throws Exception {
        StoryAlbum album = new StoryAlbum();
        album.setName("Trip");
        album.setFileName("trip");
        // One page per colour, in the order given, so page i has background colors[i].
        for (int color : colors) {
            JSONObject page = new JSONObject().put("bgColor", color)
                    .put("imageList", new JSONArray().put(new JSONObject()
                            .put("image", new JSONObject().put("edge", new JSONArray("[20,20,20,20]")))));
            album.getStoryDatas().add(new StoryData(page));
        }
        album.save(false, false);
    }

    /** A saved page in the gallery folder, as the editor's save leaves it. */
    private static String savedPage(int color) throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File file = new File(camera, "Story_page.jpg");
        // A 90×160 bitmap filled with one colour is written as a JPEG at quality 100; each call
        // uses the same file name, so a later call replaces the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the result screen as the editor does after a save of the given pages. */
    private static ImageResultActivity openResult(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageResultActivity.class);
        ArrayList<String> list = new ArrayList<>();
        for (String path : paths) {
            list.add(path);
        }
        // The paths travel under EXTRA_KEY_SAVED_PATHS in the order given.
        intent.putStringArrayListExtra(ImageResultActivity.EXTRA_KEY_SAVED_PATHS, list);
        // setup() takes the activity through create, start and resume; the looper is then idled so
        // work posted during startup has run.
        ImageResultActivity activity = Robolectric.buildActivity(ImageResultActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The remote settings file that Remote Config answers from. */
    private static void useRemoteSettings(String json) throws Exception {
        // A new temporary file for each call holds the JSON.
        File file = File.createTempFile("remote_config", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", file.getAbsolutePath());
        // fetch and then activate, so the fetched values become the active ones that the app
        // reads.
        FirebaseRemoteConfig.getInstance().fetch();
        FirebaseRemoteConfig.getInstance().activate();
    }

    /**
     * Alpha is ignored; each colour channel may differ by up to 7 to absorb JPEG rounding; for
     * example, an expected channel of 100 accepts 107 but not 108.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    /** How many full-screen ads were shown (and closed) at a place. */
    private static int adsShown(String placement) {
        int count = 0;
        // Only log lines whose message ends with ": " followed by the placement count, so "Picker"
        // and "ResultPage" are tallied separately.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdManager")) {
            if (item.msg.endsWith(": " + placement)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Native graphics mode makes the bitmaps hold real pixels, so the decoded page colours can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesEveryPageIntoTheGalleryAndShowsThem() throws Exception {
        saveAlbum(RED, BLUE);
        ImageEditActivity editor = TestSupport.openFirstAlbum().get();

        // eh starts the save; waitFor polls until the editor has started another activity.
        editor.findViewById(R.id.eh).performClick();
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> paths = intent.getStringArrayListExtra(ImageResultActivity.EXTRA_KEY_SAVED_PATHS);
        assertEquals(2, paths.size());
        // setUp emptied the folder, so both files come from this save, one per page.
        assertEquals(2, camera.listFiles().length);
        int[] colors = {RED, BLUE};
        for (int i = 0; i < 2; i++) {
            assertEquals(camera, new File(paths.get(i)).getParentFile());
            byte[] bytes = Files.readAllBytes(new File(paths.get(i)).toPath());
            Bitmap page = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Checking a pixel near the top-left and one near the bottom-right corner against
            // colors[i] shows that page i was written to paths[i], in order.
            assertTrue(near(colors[i], page.getPixel(3, 3)));
            assertTrue(near(colors[i], page.getPixel(page.getWidth() - 3, page.getHeight() - 3)));
        }
        // One successful save raises SavedCount from 0 to 1.
        assertEquals(1, editor.getSharedPreferences("story", Context.MODE_PRIVATE).getInt("SavedCount", 0));

        // The result screen is launched with the exact intent the editor started.
        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class, intent).setup().get();
        RecyclerView list = result.findViewById(R.id.om);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());

        // Back goes to the editor, which is still there.
        result.findViewById(R.id.db).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(result.isFinishing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aSaveWhoseLastPageFailsOpensNoResultScreen() throws Exception {
        saveAlbum(RED);
        ImageEditActivity editor = TestSupport.openFirstAlbum().get();
        // A file stands where the gallery folder goes, so the page cannot be written.
        camera.delete();
        camera.getParentFile().mkdirs();
        // createNewFile returns true only if it made the file, which confirms that a plain file
        // now stands where the folder was.
        assertTrue(camera.createNewFile());
        try {
            editor.findViewById(R.id.eh).performClick();
            // The save_failed toast is the signal that the save has given up.
            TestSupport.waitFor(() -> editor.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
            ShadowLooper.idleMainLooper();
            // No activity is started and SavedCount stays 0, so a failed save is not counted.
            assertNull(shadowOf(editor).peekNextStartedActivity());
            assertEquals(0, editor.getSharedPreferences("story", Context.MODE_PRIVATE).getInt("SavedCount", 0));
        } finally {
            camera.delete();
            camera.mkdirs();
        }
    }

    @Test
    public void theSecondSaveOfAFreeUserOffersPro() throws Exception {
        saveAlbum(RED);
        ImageEditActivity editor = TestSupport.openFirstAlbum().get();
        // One save was made before.
        editor.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putInt("SavedCount", 1).commit();

        editor.findViewById(R.id.eh).performClick();
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // The Pro page's list drifts without end, frame after frame: frames come only as the clock goes on.
        ShadowChoreographer.setPaused(true);
        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // With frames paused, idling 20 ms of clock time lets the offer be added without running
        // frames on end.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Fragment pro = result.getSupportFragmentManager().findFragmentById(R.id.ip);
        assertTrue(pro instanceof SubscribeProFragment);
        // The offer carries "FirstSave" as its PRO_FROM argument, and no result-page ad is shown
        // with it.
        assertEquals("FirstSave", pro.requireArguments().getString("PRO_FROM"));
        assertEquals(0, adsShown("ResultPage"));

        // Back closes the offer and leaves the result screen.
        result.onBackPressed();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // The first back only removes the fragment in ip; the activity does not finish.
        assertEquals(null, result.getSupportFragmentManager().findFragmentById(R.id.ip));
        assertFalse(result.isFinishing());
    }

    @Test
    public void sharesThePageToAnAppAndThroughTheChooser() throws Exception {
        String path = savedPage(RED);
        ComponentName story = new ComponentName("com.instagram.android", "com.instagram.android.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(story);
        IntentFilter filter = new IntentFilter("com.instagram.share.ADD_TO_STORY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(story, filter);
        // FileProvider keeps each authority's roots for the process; this test's storage folders are new.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ImageResultActivity activity = openResult(path);

        activity.findViewById(R.id.ei).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult app = shadowOf(activity).getNextStartedActivityForResult();
        // The app is started for a result with request code 4; the page goes as a content URI, set
        // both as the stream extra and as the data, with read permission granted.
        assertEquals(4, app.requestCode);
        assertEquals("com.instagram.share.ADD_TO_STORY", app.intent.getAction());
        assertEquals("com.instagram.android", app.intent.getPackage());
        Uri stream = app.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(stream, app.intent.getData());
        assertTrue((app.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Cleared so the next started activity read below is the one from the t4 button.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.t4).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent carries the raw file path under EXTRA_KEY_IMAGE_FILE_PATH as well as a
        // stream extra.
        assertEquals(path, send.getStringExtra("EXTRA_KEY_IMAGE_FILE_PATH"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aLowRatingOpensTheFeedbackEmail() throws Exception {
        // Turns on the rating popup for this test only; the @After method switches it off again.
        useRemoteSettings("{\"enable_popup_rate\":\"true\"}");
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the result screen is opened.
        app.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putInt("SavedCount", 1).commit();
        ImageResultActivity activity = openResult(savedPage(BLUE));

        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Clicking list item 1 marks the user as rated in the "story" preferences.
        shadowOf(rate).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences("story", Context.MODE_PRIVATE).getBoolean("isRated", false));

        EditableFeedbackFragment feedback = null;
        // Scans every attached fragment and keeps the last EditableFeedbackFragment found.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditableFeedbackFragment) {
                feedback = (EditableFeedbackFragment) fragment;
            }
        }
        assertNotNull(feedback);
        ((EditText) feedback.requireView().findViewById(R.id.rb)).setText("Saving is slow");
        // Types the feedback into rb and sends it with ra, which opens a chooser.
        feedback.requireView().findViewById(R.id.ra).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The e-mail is a SEND_MULTIPLE intent with one recipient; its body starts with the typed
        // text and includes a "Model:" line, and its subject ends in " v1.0".
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Saving is slow"));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Model:"));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" v1.0"));
    }

    /** Opens a one-page album in the editor and its photo picker from the top bar. */
    private static ImageEditActivity openPicker() throws Exception {
        // Storage permissions are granted first so the photo picker can open; ep opens it, and
        // waitFor finds it by its class-name tag.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveAlbum(RED);
        ImageEditActivity editor = TestSupport.openFirstAlbum().get();
        editor.findViewById(R.id.ep).performClick();
        TestSupport.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(ImageGalleryFragment.class.getName()) != null);
        return editor;
    }

    @Test
    public void aProUserFromTheStartSeesNoPickerAd() throws Exception {
        // The Pro flag is in the "iab" preferences before the editor opens, so no picker ad is
        // logged.
        RuntimeEnvironment.getApplication().getSharedPreferences("iab", Context.MODE_PRIVATE).edit()
                .putBoolean("SubscribePro", true).commit();
        openPicker();
        assertEquals(0, adsShown("Picker"));
    }

    @Test
    public void aFreeUserPassesTheAdsAndAProUserSeesNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageEditActivity editor = openPicker();
        // A free user gets exactly one picker ad.
        assertEquals(1, adsShown("Picker"));
        // Back removes the picker fragment, which leaves the editor ready to open it again later.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag(ImageGalleryFragment.class.getName()));

        ImageResultActivity result = openResult(savedPage(RED));
        // One result-page ad is shown, and the result screen stays open after it.
        assertEquals(1, adsShown("ResultPage"));
        assertFalse(result.isFinishing());
        RecyclerView list = result.findViewById(R.id.om);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);

        // The subscription destroys the ads: neither the picker nor the result screen shows one.
        app.getSharedPreferences("iab", Context.MODE_PRIVATE).edit().putBoolean("SubscribePro", true).commit();
        editor.findViewById(R.id.ep).performClick();
        TestSupport.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(ImageGalleryFragment.class.getName()) != null);
        openResult(savedPage(RED));
        // Both counts stay at 1: neither the reopened picker nor the new result screen adds an ad
        // after the flag is set.
        assertEquals(1, adsShown("Picker"));
        assertEquals(1, adsShown("ResultPage"));
    }
}
