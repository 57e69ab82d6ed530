/*
 * Drives the home screen's store under Robolectric against a StoreServer that serves a temporary
 * copy of stubs/storeserver/files. Class setup copies the files, points the remoteconfig.file
 * property at a settings file beside the copy and starts the server. Each test reads remote config
 * before opening any screen, so AppConfig holds the store's base URL. The helpers chain:
 * openStore, then openFirstPack, then openPreview. PurchaseManager and StoryUtils' context outlive
 * each test, so every test first empties the story folder and "iab" preferences, and tests that
 * break a served file or change a pack restore it in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewKt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.widget.TextEditView;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import kotlin.Unit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

/** The template store on home, served by the store server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StoreTest {

    /**
     * Temporary directory the server serves from; some tests overwrite or move entries under it
     * and put them back afterwards.
     */
    private static File served;
    /**
     * Started once for the class and stopped in stopServer; its base URL is what remote config
     * returns for store_base_url.
     */
    private static StoreServer server;

    /** Serves a copy of the stand-in's files and points the remote config's settings file at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Working on a copy lets tests break served files without touching the checked-in files.
        served = Files.createTempDirectory("store").toFile();
        Path from = new File("stubs/storeserver/files").toPath();
        // Files.walk lists a directory before its contents, so Files.copy creates each directory
        // before files are copied into it. The root maps to served itself, which is still empty,
        // so REPLACE_EXISTING lets that first copy succeed. try-with-resources closes the stream,
        // which holds open directory handles.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, served.toPath().resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Named after the served directory and placed next to it, e.g. a directory store123 gets
        // store123-remote_config.json in the same parent.
        File settings = new File(served.getParentFile(), served.getName() + "-remote_config.json");
        System.setProperty("remoteconfig.file", settings.getPath());
        // The server gets the settings file too; remoteConfigAnswersFromItsSettingsFile expects
        // store_base_url there to equal server.getBaseUrl().
        server = StoreServer.start(served, settings);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes in the same JVM don't read this class's settings file.
        System.clearProperty("remoteconfig.file");
    }

    /** StoryUtils keeps the first test's context for the process: its download records start empty. */
    @Before
    public void noDownloads() {
        TestSupport.emptyStoryFolder();
        // Going through the context StoryUtils keeps hits the preferences file the app actually
        // uses; commit() writes synchronously, so the test starts with no records.
        StoryUtils.INSTANCE.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The app reads the store's address from remote config as it starts (AppConfig). */
    private static void remoteConfigRead() {
        FirebaseRemoteConfig.getInstance().fetch();
        // getRemoteString reads activated values, so a fetch alone would not be seen.
        FirebaseRemoteConfig.getInstance().activate();
        // With the empty default, a missing key leaves the base URL empty rather than pointing at
        // some other host.
        AppConfig.instance.setBaseUrl(NetworkUtils.getRemoteString("store_base_url", ""));
    }

    /** Starts the app and taps the store tab; waits until the store has loaded its packs. */
    private static MainActivity openStore() throws Exception {
        remoteConfigRead();
        // setup() runs create, start and resume, so the layout and the tab views exist before the
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.e2).performClick();
        // Both conditions are needed: the manager can report loaded before the RecyclerView has
        // bound the two pack rows.
        TestSupport.waitFor(() -> PurchaseManager.getInstance().getStoreState() == PurchaseManager.STORE_LOADED
                && rowTitles(main).size() == 2);
        return main;
    }

    /**
     * Collects the tc titles of the rows attached to store_list, in screen order. Rows without a
     * tc view are skipped; the first two children have none, which is why the pack rows sit at
     * child indexes 2 and 3.
     */
    private static List<String> rowTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.store_list);
        // Counts laid-out children, not adapter items, so every row must fit on screen; the
        // class's h1600dp qualifier gives it that height.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tc);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Taps the first template card of the first pack's row: the pack's detail page opens. */
    private static StoreDetailFragment openFirstPack(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.store_list);
        // Child 2 is the first pack's row; om inside it is that row's card list.
        RecyclerView row = list.getChildAt(2).findViewById(R.id.om);
        // Waits for both cards to bind before tapping the first.
        TestSupport.waitFor(() -> row.getChildCount() == 2);
        row.getChildAt(0).performClick();
        // The fragment transaction runs later, so the detail page is looked up by its class-name
        // tag only once it is there.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(StoreDetailFragment.class.getName()) != null);
        return (StoreDetailFragment) main.getSupportFragmentManager().findFragmentByTag(StoreDetailFragment.class.getName());
    }

    /** Opens the first pack's preview from its detail page. */
    private static StorePreviewFragment openPreview(MainActivity main) throws Exception {
        StoreDetailFragment detail = openFirstPack(main);
        detail.requireView().findViewById(R.id.detail_preview).performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(StorePreviewFragment.class.getName()) != null);
        return (StorePreviewFragment) main.getSupportFragmentManager().findFragmentByTag(StorePreviewFragment.class.getName());
    }

    @Test
    public void remoteConfigAnswersFromItsSettingsFile() {
        remoteConfigRead();
        // With the key present the default is ignored; with it absent the default comes back
        // unchanged.
        assertEquals(server.getBaseUrl(), NetworkUtils.getRemoteString("store_base_url", "http://app-store.example/"));
        assertEquals("fallback", NetworkUtils.getRemoteString("no_such_key", "fallback"));
    }

    @Test
    public void storeListsThePacksTheServerServes() throws Exception {
        MainActivity main = openStore();
        List<String> titles = rowTitles(main);
        // Rows follow the server's order: Summer first, Night second.
        assertEquals("Summer", titles.get(0));
        assertEquals("Night", titles.get(1));
        // The Night pack comes with Pro and is marked so.
        RecyclerView list = main.findViewById(R.id.store_list);
        // Child 2 is Summer's row and child 3 is Night's; the ny marker is hidden on the free pack
        // and shown on the Pro one.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ny).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.ny).getVisibility());
    }

    @Test
    public void packDetailsAndPreviewOpen() throws Exception {
        MainActivity main = openStore();
        StoreDetailFragment detail = openFirstPack(main);
        assertEquals("Summer", ((TextView) detail.requireView().findViewById(R.id.detail_title)).getText().toString());
        RecyclerView grid = detail.requireView().findViewById(R.id.detail_list);
        // The detail grid binds Summer's two templates; the preview then pages through the same
        // two.
        TestSupport.waitFor(() -> grid.getChildCount() == 2);

        detail.requireView().findViewById(R.id.detail_preview).performClick();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(StorePreviewFragment.class.getName()) != null);
        View preview = main.getSupportFragmentManager().findFragmentByTag(StorePreviewFragment.class.getName()).requireView();
        RecyclerView pages = preview.findViewById(R.id.om);
        // Counts adapter items, not children, so pages not laid out still count.
        assertEquals(2, pages.getAdapter().getItemCount());
        // fh is the button that useOpensTheEditorWithThatTemplate taps to use the template.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.fh).getVisibility());
    }

    @Test
    public void backClosesThePreviewThenThePacksDetails() throws Exception {
        MainActivity main = openStore();
        openPreview(main);
        // Each back press pops one fragment; this first one removes only the preview.
        main.onBackPressed();
        // Idling the main looper lets the pop run before the lookups.
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(StorePreviewFragment.class.getName()));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(StoreDetailFragment.class.getName()));

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(StoreDetailFragment.class.getName()));
        // After the second pop the detail page is gone, and home stays open instead of finishing.
        assertFalse(main.isFinishing());
    }

    @Test
    public void downloadingAFreePackUnpacksItAndMarksItDownloaded() throws Exception {
        MainActivity main = openStore();
        StoreDetailFragment detail = openFirstPack(main);
        // Index 0 is Summer, matching the store's row order.
        TemplateInfo summer = PurchaseManager.getInstance().getTemplatePackages().get(0);
        assertFalse(summer.hasDownloaded());

        detail.requireView().findViewById(R.id.detail_buy).performClick();
        // Waiting on hasDownloaded covers both the transfer and the unpacking that follows it.
        TestSupport.waitFor(summer::hasDownloaded);
        // Each of the two templates is unpacked into its own numbered folder with a non-empty
        // icon, and the 0.zip archive is removed afterwards.
        assertTrue(new File(FileUtils.getPackagePath("template_summer"), "0/icon").length() > 0);
        assertTrue(new File(FileUtils.getPackagePath("template_summer"), "1/icon").length() > 0);
        assertFalse(new File(FileUtils.getPackagePath("template_summer"), "0/0.zip").exists());
        assertTrue(summer.getItems().get(1).isDownloaded());
        // The downloaded pack is now listed among the store templates.
        assertTrue(PurchaseManager.getInstance().getStoreTemplates().contains(summer));

        // The Pro pack is not downloaded without the Pro subscription.
        TemplateInfo night = PurchaseManager.getInstance().getTemplatePackages().get(1);
        // Tries both the pack-level start and a single-template download, so neither path gets
        // past the Pro lock.
        PurchaseManager.getInstance().startDownload(main, night.getPackageId());
        PurchaseManager.getInstance().download(night.getItems().get(0));
        TestSupport.waitFor(() -> true);
        // Night and its first template stay not downloaded after both calls.
        assertFalse(night.hasDownloaded());
        assertFalse(night.getItems().get(0).isDownloaded());
    }

    /** Opens the sticker panel of a new story's editor on the tab of the store's "stars" pack. */
    private static View starsTab(ImageEditActivity activity) throws Exception {
        // Read first so the sticker panel's store packs come from the server's address.
        remoteConfigRead();
        return StickerPanelFragmentTest.openTab(activity, "stars").requireView();
    }

    @Test
    public void aFreeStickerPackDownloadsFromItsTabAndItsStickerIsRecolouredThenUndone() throws Exception {
        // Kept to check that the sticker lands on this page.
        ImageEditActivity activity = TestSupport.newStory();
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        View tab = starsTab(activity);
        TextView offer = tab.findViewById(R.id.sticker_empty);
        // Before the download, the tab's empty view offers it with the font_download text.
        assertEquals(activity.getString(R.string.font_download), offer.getText().toString());
        List<String> shown = new ArrayList<>();
        // Records every text the offer shows, because the progress text is replaced before the
        // test could read it. doAfterTextChanged takes a Kotlin lambda, hence the Unit.INSTANCE
        // return.
        TextViewKt.doAfterTextChanged(offer, text -> {
            shown.add(text.toString());
            return Unit.INSTANCE;
        });
        offer.performClick();
        RecyclerView list = tab.findViewById(R.id.sticker_list);
        // Three bound stickers mean the pack was downloaded and unpacked.
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        // A progress text at 0 was shown on the way, and the offer hides once the stickers are
        // listed.
        assertTrue(shown.contains(activity.getString(R.string.store_downloading, 0)));
        assertEquals(View.GONE, offer.getVisibility());
        list.getChildAt(0).performClick();
        // Tapping a sticker adds one image item to the page, and that item becomes the selected
        // one.
        TestSupport.waitFor(() -> page.getImageItems().size() == 1);
        com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem sticker =
                (com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem) page.getSelectedItem();
        // The sticker image is read from the unpacked stars folder.
        assertEquals(new File(FileUtils.getPackagePath("stars"), "star_blue.png").getPath(), sticker.getUri().getPath());
        assertTrue(sticker.isChangeColorEnabled());
        // Kept so a different swatch can be picked and so undo can be checked against it.
        int before = sticker.getColor2();

        // The sticker's colour handle, as ItemView reports it, opens the colour bar.
        activity.onItemActionStart(EditorState.getEditLayoutView().getItemView(), sticker, 7);
        // Waits for the colour bar, its view and more than four swatches before searching them.
        TestSupport.waitFor(() -> {
            Fragment bar = activity.getSupportFragmentManager().findFragmentByTag(StickerColorFragment.class.getName());
            return bar != null && bar.getView() != null
                    && ((RecyclerView) bar.getView().findViewById(R.id.om)).getChildCount() > 4;
        });
        View bar = activity.getSupportFragmentManager().findFragmentByTag(StickerColorFragment.class.getName()).getView();
        RecyclerView colors = bar.findViewById(R.id.om);
        View swatch = null;
        // Picks the first swatch with an Integer tag other than Integer.MIN_VALUE,
        // Integer.MAX_VALUE or the current colour, so the assert after the click proves a change.
        for (int i = 0; i < colors.getChildCount() && swatch == null; i++) {
            Object tag = colors.getChildAt(i).getTag();
            if (tag instanceof Integer && (Integer) tag != Integer.MIN_VALUE && (Integer) tag != Integer.MAX_VALUE
                    && (Integer) tag != before) {
                swatch = colors.getChildAt(i);
            }
        }
        assertNotNull(swatch);
        int picked = (Integer) swatch.getTag();
        swatch.performClick();
        // dc confirms the bar; after idling, the sticker holds the picked colour.
        bar.findViewById(R.id.dc).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(picked, sticker.getColor2());

        // dd is tapped as undo, and the colour goes back to the value kept before.
        activity.findViewById(R.id.dd).performClick();
        TestSupport.waitFor(() -> sticker.getColor2() == before);
    }

    @Test
    public void aStickerPackWhoseFileIsNoArchiveFailsAndIsTriedAgain() throws Exception {
        // Overwrites the served archive with plain text, so the download arrives but cannot be
        // unpacked.
        File broken = new File(served, "store/sticker/stars.zip");
        Files.write(broken.toPath(), "no archive".getBytes(StandardCharsets.UTF_8));
        try {
            View tab = starsTab(TestSupport.newStory());
            TextView offer = tab.findViewById(R.id.sticker_empty);
            offer.performClick();
            // The offer turns to the failure text, and the pack stays not downloaded.
            TestSupport.waitFor(() -> offer.getText().toString().equals(tab.getContext().getString(R.string.store_download_failed)));
            assertFalse(CloudStickerPanelKt.getStickerPackages(PurchaseManager.getInstance()).get(0).hasDownloaded());

            // The retry after the file is deleted ends with three stickers listed, so a failed try
            // does not block a later one.
            assertTrue(broken.delete());
            offer.performClick();
            RecyclerView list = tab.findViewById(R.id.sticker_list);
            TestSupport.waitFor(() -> list.getChildCount() == 3);
        } finally {
            // Runs again in case the test stopped before the delete above; on a missing file it
            // just returns false.
            broken.delete();
        }
    }

    @Test
    public void aProStickerPackStaysLockedAndOpensTheProPage() throws Exception {
        ImageEditActivity activity = TestSupport.newStory();
        remoteConfigRead();
        // Loads the store data directly and waits, since this test never opens the store tab.
        PurchaseManager.getInstance().loadStoreData();
        TestSupport.waitFor(() -> PurchaseManager.getInstance().getStoreState() == PurchaseManager.STORE_LOADED);
        StickerItem stars = CloudStickerPanelKt.getStickerPackages(PurchaseManager.getInstance()).get(0);
        // Sets download state 2 on the stars pack to get the locked offer (fq text). finally
        // resets it to 0, because PurchaseManager's packs outlive this test.
        stars.setDownloadState(2);
        try {
            TextView offer = starsTab(activity).findViewById(R.id.sticker_empty);
            assertEquals(activity.getString(R.string.fq), offer.getText().toString());
            offer.performClick();
            // The Pro page animates without end: its transaction runs with no idling of the looper.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SubscribeProFragment.class.getName()));
        } finally {
            stars.setDownloadState(0);
        }
    }

    @Test
    public void aStoreFontPackDownloadsAndStylesTheText() throws Exception {
        MainActivity main = openStore();
        // et starts a new story from home. Robolectric doesn't launch the started Intent, so the
        // test builds ImageEditActivity from it.
        main.findViewById(R.id.et).performClick();
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> activity.getCurrentStoryPage() != null);
        GridContainerItem page = activity.getCurrentStoryPage().getGraphicsHolder();
        // el opens the text tool; idling lets the ImageTextFragment transaction complete.
        activity.findViewById(R.id.el).performClick();
        ShadowLooper.idleMainLooper();
        ImageTextFragment fragment = (ImageTextFragment) activity.getSupportFragmentManager().findFragmentByTag(ImageTextFragment.class.getName());
        // Tells the fragment the soft keyboard appeared, since no real keyboard shows under
        // Robolectric.
        fragment.onSoftKeyboardChanged(800, true);
        TextEditView edit = page.getEditLayoutView().findViewById(R.id.s_);
        // Types Hello so there is a text item to style.
        edit.getText().replace(0, edit.getText().length(), "Hello");
        ShadowLooper.idleMainLooper();
        fragment.requireView().findViewById(R.id.dy).performClick();
        ShadowLooper.idleMainLooper();

        // After the three bundled fonts comes the store's font pack; a tap downloads and applies it.
        RecyclerView fonts = activity.findViewById(R.id.font_recycler_view);
        // Position 3 is the store pack after the three bundled fonts. Scrolling first gets its
        // holder laid out; otherwise findViewHolderForAdapterPosition could return null.
        fonts.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        TextItem text = (TextItem) page.getSelectedItem();
        File font = new File(FileUtils.getPackagePath("font_amiri_bold"), "Amiri-Bold.ttf");
        // Done once the selected text item's font path points at the downloaded file in the
        // font_amiri_bold pack folder.
        TestSupport.waitFor(() -> font.getPath().equals(text.getFontPath()));
        assertTrue(font.length() > 0);
    }

    @Test
    public void useOpensTheEditorWithThatTemplate() throws Exception {
        MainActivity main = openStore();
        StorePreviewFragment preview = openPreview(main);
        preview.requireView().findViewById(R.id.fh).performClick();
        // The editor starts only after the template has downloaded, so the test waits for a
        // started intent.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), intent.getComponent().getClassName());
        // Carries pack summer and position 0; the -1 default makes a missing extra fail.
        assertEquals("summer", intent.getStringExtra(ImageEditActivity.EXTRA_KEY_BEAN_NAME));
        assertEquals(0, intent.getIntExtra(ImageEditActivity.EXTRA_KEY_POSITION, -1));
        assertTrue(PurchaseManager.getInstance().getTemplatePackages().get(0).getItems().get(0).isDownloaded());

        // The editor starts a story on a page of the store's template: its one photo slot.
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> edit.getCurrentStoryPage() != null);
        assertEquals(1, edit.getCurrentStoryPage().getGraphicsHolder().getGridImageItems().size());
    }

    @Test
    public void aServerErrorShowsTheFailureState() throws Exception {
        MainActivity main = openStore();
        StorePreviewFragment preview = openPreview(main);
        // Moving Summer's first template folder out of the served tree makes its download fail;
        // finally moves it back for later tests.
        File pack = new File(served, "store/template/template_summer/0");
        File away = new File(served, "away");
        assertTrue(pack.renameTo(away));
        List<String> events = new ArrayList<>();
        // Records the start, with the loading view's visibility at that moment, plus failures and
        // finishes. The remaining callbacks are required by the interface and left empty.
        PurchaseManager.DownloadCallback recorder = new PurchaseManager.DownloadCallback() {
            @Override
            public void onDownloadStarted(String key) {
                events.add("started " + key + " " + main.getLoadingView().getVisibility());
            }

            @Override
            public void onDownloadFailed(String key) {
                events.add("failed " + key);
            }

            @Override
            public void onDownloadFinished(String key) {
                events.add("finished " + key);
            }

            @Override
            public void onDownloadProgress(String key, int progress) {
            }

            @Override
            public void onFontPrepared(String fontPackage) {
            }

            @Override
            public void onFontProgressUpdate(String fontPackage, int progress) {
            }

            @Override
            public void onFontDownloaded(String fontPackage) {
            }

            @Override
            public void onFontDownloadComplete(String fontPackage) {
            }
        };
        // Added before the tap so the start event is caught. It is removed in finally because the
        // shared getInstance() manager would otherwise keep calling it in later tests.
        PurchaseManager.getInstance().addDownloadCallback(recorder);
        try {
            preview.requireView().findViewById(R.id.fh).performClick();
            // Two events: started, then failed.
            TestSupport.waitFor(() -> events.size() == 2);
            // The preview showed the loading view while downloading, and hid it on the failure.
            assertEquals("started template_summer_0 " + View.VISIBLE, events.get(0));
            assertEquals("failed template_summer_0", events.get(1));
            assertEquals(View.GONE, main.getLoadingView().getVisibility());
            // On failure no editor is started, and the template stays not downloaded.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertFalse(PurchaseManager.getInstance().getTemplatePackages().get(0).getItems().get(0).isDownloaded());
        } finally {
            PurchaseManager.getInstance().removeDownloadCallback(recorder);
            away.renameTo(pack);
        }
    }
}
