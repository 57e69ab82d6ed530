/*
 * Robolectric tests of the template picker in the story editor: opening and closing it, adding a
 * page by tapping a layout, undoing and redoing that page, and building pages straight from
 * template JSON. Each test starts a new one-page story through TestSupport, acts on the editor's
 * views, then polls with TestSupport.waitFor because new pages appear asynchronously. The story
 * folder is emptied before every test so saved stories from earlier tests do not leak in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectTemplateFragmentTest {

    @Before
    public void emptyStoryFolder() {
        TestSupport.emptyStoryFolder();
    }

    /**
     * Returns null if the click did not open the picker, because the fragment is looked up by the
     * class-name tag and not cast-checked beforehand.
     */
    private static ImageSelectTemplateFragment openPicker(ImageEditActivity activity) {
        activity.findViewById(R.id.f0).performClick();
        // Fragment transactions are posted to the main looper; without idling it the fragment
        // would not yet be attached and the lookup below would return null.
        ShadowLooper.idleMainLooper();
        return (ImageSelectTemplateFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ImageSelectTemplateFragment.class.getName());
    }

    @Test
    public void addsASecondPageFromThePicker() throws Exception {
        ImageEditActivity activity = TestSupport.newStory();
        StoryAlbum album = activity.getStoryAlbum();

        // The picker hides the editor's title; closing it brings the title back.
        ImageSelectTemplateFragment picker = openPicker(activity);
        assertNotNull(picker);
        assertEquals(View.GONE, activity.findViewById(R.id.tl).getVisibility());
        picker.requireView().findViewById(R.id.picker_close).performClick();
        ShadowLooper.idleMainLooper();
        // Closing must remove the fragment outright, not just hide it, so the tag lookup finds
        // nothing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ImageSelectTemplateFragment.class.getName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tl).getVisibility());

        // One page for the pack that ships with the app, showing its two layouts; the second has
        // two photo slots.
        picker = openPicker(activity);
        ViewPager pager = picker.requireView().findViewById(R.id.picker_pager);
        assertEquals(1, pager.getAdapter().getCount());
        RecyclerView templates = pager.findViewById(R.id.oo);
        assertEquals(2, templates.getAdapter().getItemCount());
        // Adapter position 1 is the second layout, the one with two photo slots; the page is built
        // asynchronously, so the wait needs both the page count of 2 and the editor switched to
        // that new page.
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor(() -> album.getStoryDatas().size() == 2
                && activity.getCurrentStoryPage() == album.getStoryDatas().get(1));
        assertEquals(2, album.getStoryDatas().get(1).getGraphicsHolder().getGridImageItems().size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ImageSelectTemplateFragment.class.getName()));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.om)).getAdapter().getItemCount());
    }

    @Test
    public void undoTakesTheAddedPageAwayAndRedoBringsItBack() throws Exception {
        ImageEditActivity activity = TestSupport.newStory();
        StoryAlbum album = activity.getStoryAlbum();
        ViewPager pager = openPicker(activity).requireView().findViewById(R.id.picker_pager);
        ((RecyclerView) pager.findViewById(R.id.oo)).findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor(() -> album.getStoryDatas().size() == 2
                && activity.getCurrentStoryPage() == album.getStoryDatas().get(1));
        StoryData added = album.getStoryDatas().get(1);

        // The first click must drop the added page, leaving the single original page, and the
        // second must put it back.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, album.getStoryDatas().size());
        assertFalse(album.getStoryDatas().contains(added));
        activity.findViewById(R.id.de).performClick();
        ShadowLooper.idleMainLooper();
        // assertSame, not assertEquals: the restored page must be the very object that was
        // removed, not a rebuilt copy.
        assertSame(added, album.getStoryDatas().get(1));
    }

    @Test
    public void placesATemplatesStickerAtItsOffsets() throws Exception {
        // A downloaded pack whose one template has a 40 x 20 sticker 10% from the left, 20% from
        // the top and 50% from the right of the page, so 40% of the page wide.
        File folder = new File(FileUtils.getPackagePath("template_star"), "0");
        folder.mkdirs();
        // The 40 pixel width is what the expected scale divides by below.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "star.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One image slot with edges of 5 and one sticker whose left, top and right offsets are
        // percentages of the page.
        JSONObject pack = new JSONObject("{\"packageName\": \"template_star\", \"activeType\": 1, \"count\": 1,"
                + " \"items\": [{\"index\": 0, \"iconSize\": \"90x160\", \"imageItems\": [{\"edge\": [5, 5, 5, 5]}],"
                + " \"stickerItems\": [{\"name\": \"star.png\", \"left\": 10, \"top\": 20, \"right\": 50}]}]}");
        StoryAlbum album = addPageFrom(pack);
        GridContainerItem page = album.getStoryDatas().get(1).getGraphicsHolder();
        assertEquals(1, page.getImageItems().size());
        float[] values = page.getImageItems().get(0).getMatrixValues();
        // With a layout 1080 wide and 1920 high, the sticker should land at x 108 and y 384, and
        // be scaled by 1080 × 0.4 / 40 = 10.8 so the 40 pixel bitmap spans 432 pixels; tolerances
        // allow one pixel of rounding.
        assertEquals(page.getLayoutWidth() * 0.1f, values[Matrix.MTRANS_X], 1f);
        assertEquals(page.getLayoutHeight() * 0.2f, values[Matrix.MTRANS_Y], 1f);
        assertEquals(page.getLayoutWidth() * 0.4f / 40f, values[Matrix.MSCALE_X], 0.01f);
    }

    /** Opens a new story and adds a page from the pack's first template. */
    private StoryAlbum addPageFrom(JSONObject pack) throws Exception {
        // TemplateInfo.fromJson takes the preferences and an editor of them; mode 0 is private
        // application preferences.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("iab", 0);
        TemplateInfo bean = TemplateInfo.fromJson(pack, prefs, prefs.edit());

        ImageEditActivity activity = TestSupport.newStory();
        StoryAlbum album = activity.getStoryAlbum();
        activity.addTemplatePage(bean, 0, false, "Edit");
        // A new story starts with one page, so a count of 2 means the template page has been
        // added.
        TestSupport.waitFor(() -> album.getStoryDatas().size() == 2);
        return album;
    }

    @Test
    public void addsAPageFromATemplateWithoutAnIconSize() throws Exception {
        // The item lacks iconSize; the test expects the page to still be built, with its one
        // imageItems entry giving one grid slot.
        JSONObject pack = new JSONObject("{\"packageName\": \"template_plain\", \"activeType\": 1, \"count\": 1,"
                + " \"items\": [{\"index\": 0, \"imageItems\": [{\"edge\": [5, 5, 5, 5]}]}]}");
        StoryAlbum album = addPageFrom(pack);
        assertEquals(1, album.getStoryDatas().get(1).getGraphicsHolder().getGridImageItems().size());
    }
}
