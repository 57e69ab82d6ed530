/*
 * Robolectric tests of multi-page stories: the one template that ships with the app, a new story
 * and a page added from that template, the timed preview, and the sort screen's reorder and delete
 * with undo. The drag helper reaches ImageSortFragment's private dragHelper and ItemTouchHelper's
 * mCallback through reflection and calls onMove directly, as a real drag would. A reorder or
 * delete takes effect on the album only when sort_apply is clicked. Sort-list positions start at 1
 * because a hint row comes first.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.widget.StoreProgressBar;

import instagramstory.instastory.storymaker.R;

import java.io.File;
import java.util.List;

import com.jalralin.collagemaker.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ActionManager;
import unnamed.ImageGalleryFragment;
import unnamed.ImageSortFragment;
import unnamed.PreviewFragment;
import unnamed.PurchaseManager;
import unnamed.StoryUtils;
import unnamed.TemplateInfo;

@RunWith(RobolectricTestRunner.class)
public class StoryPagesTest {

    @Before
    public void emptyStoryFolder() {
        TestSupport.emptyStoryFolder();
    }

    @Test
    public void newStoryFromTemplateThenAddAPage() throws Exception {
        // Exactly one template is available; its first page has one image slot and its second has
        // two.
        List<TemplateInfo> beans = PurchaseManager.getInstance().getTemplateBeans();
        assertEquals(1, beans.size());
        TemplateInfo bean = beans.get(0);
        // It ships with the app, so it is free.
        assertTrue(bean.isFree());
        assertEquals(2, bean.getItems().size());
        assertEquals(1, bean.getItems().get(0).getImageItems().size());
        assertEquals(2, bean.getItems().get(1).getImageItems().size());

        // The new story's album is the very object at index 0 of EditorState's album list, and it
        // starts with one page holding one image slot.
        ImageEditActivity activity = TestSupport.newStory();
        StoryAlbum album = activity.getStoryAlbum();
        assertSame(album, EditorState.getStoryAlbums().get(0));
        assertEquals(1, album.getStoryDatas().size());
        assertEquals(1, album.getStoryDatas().get(0).getGraphicsHolder().getGridImageItems().size());

        // Index 1 picks the template's second page, so the added page has two image slots; waitFor
        // needs both the new size and the new page being current.
        activity.addTemplatePage(bean, 1, false, "Edit");
        TestSupport.waitFor(() -> album.getStoryDatas().size() == 2 && activity.getCurrentStoryPage() == album.getStoryDatas().get(1));
        assertSame(album, activity.getStoryAlbum());
        assertEquals(2, album.getStoryDatas().get(1).getGraphicsHolder().getGridImageItems().size());
        // The template's text, centered where the template puts it (50% across, 30% down).
        GridContainerItem second = album.getStoryDatas().get(1).getGraphicsHolder();
        assertEquals(1, second.getTextItems().size());
        TextItem text = second.getTextItems().get(0);
        assertEquals("My day", text.getText());
        // The tolerance is 2 px; for example, a 1000 px wide layout must put the text's centre
        // between 498 and 502.
        assertEquals(second.getLayoutWidth() * 0.5f, text.getCenterX(), 2f);
        assertEquals(second.getLayoutHeight() * 0.3f, text.getCenterY(), 2f);
        RecyclerView pages = activity.findViewById(R.id.om);
        assertEquals(2, pages.getAdapter().getItemCount());
    }

    /** A new story with the shipped template's second page added, shown as the current page. */
    private static ImageEditActivity newStoryOfTwoPages() throws Exception {
        ImageEditActivity activity = TestSupport.newStory();
        StoryAlbum album = activity.getStoryAlbum();
        activity.addTemplatePage(PurchaseManager.getInstance().getTemplateBeans().get(0), 1, false, "Edit");
        TestSupport.waitFor(() -> album.getStoryDatas().size() == 2 && activity.getCurrentStoryPage() == album.getStoryDatas().get(1));
        return activity;
    }

    @Test
    public void previewShowsPageOneThenAdvances() throws Exception {
        ImageEditActivity activity = newStoryOfTwoPages();
        StoryAlbum album = activity.getStoryAlbum();
        // Selects page 0 and refreshes, then waits until the editor shows it, so the preview
        // starts from page one.
        EditorState.setSelectedIndex(0);
        activity.refreshStoryPages();
        TestSupport.waitFor(() -> activity.getCurrentStoryPage() == album.getStoryDatas().get(0));

        // ed opens the preview, which is then found by its class-name tag.
        activity.findViewById(R.id.ed).performClick();
        ShadowLooper.idleMainLooper();
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PreviewFragment.class.getName());
        StoreProgressBar progress = preview.requireView().findViewById(R.id.preview_progress);
        RecyclerView pages = preview.requireView().findViewById(R.id.preview_pages);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager())
                .findFirstVisibleItemPosition());
        // Progress under 600 means the first page is still playing.
        assertTrue(progress.getProgress() < 600);

        // A page lasts 600 ticks of 25 ms: after 15 s the second page plays.
        ShadowLooper.idleMainLooper(15100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(progress.getProgress() >= 600 && progress.getProgress() < 1200);

        // After the last page the preview closes.
        ShadowLooper.idleMainLooper(15100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(PreviewFragment.class.getName()));
    }

    /** The sort screen's drag helper callback, as a drag of the page at from onto to calls it. */
    private static void drag(ImageSortFragment sort, int from, int to) throws Exception {
        RecyclerView pages = sort.requireView().findViewById(R.id.sort_pages);
        java.lang.reflect.Field helperField = ImageSortFragment.class.getDeclaredField("dragHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(sort);
        java.lang.reflect.Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helper);
        // findViewHolderForAdapterPosition finds only rows that are laid out; onMove must return
        // true for the adapter to accept the move.
        assertTrue(callback.onMove(pages, pages.findViewHolderForAdapterPosition(from),
                pages.findViewHolderForAdapterPosition(to)));
    }

    private static ImageSortFragment openSort(ImageEditActivity activity) {
        // ea opens the sort screen; the looper is idled so its fragment is attached before the
        // lookup by tag.
        activity.findViewById(R.id.ea).performClick();
        ShadowLooper.idleMainLooper();
        return (ImageSortFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ImageSortFragment.class.getName());
    }

    @Test
    public void thePhotoToolWorksAfterASort() throws Exception {
        // Granted so the photo picker can open after the sort.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageEditActivity activity = newStoryOfTwoPages();
        ImageSortFragment sort = openSort(activity);
        // Moving the added page to the front, then applying, is the reorder after which the picker
        // must still open.
        drag(sort, 2, 1);
        sort.requireView().findViewById(R.id.sort_apply).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.ep).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ImageGalleryFragment.class.getName()) != null);
    }

    @Test
    public void moveTheAddedPageFirstThenDeleteIt() throws Exception {
        ImageEditActivity activity = newStoryOfTwoPages();
        StoryAlbum album = activity.getStoryAlbum();
        // References are kept so the order can be checked by identity after the sort.
        StoryData first = album.getStoryDatas().get(0);
        StoryData added = album.getStoryDatas().get(1);

        // Move the added page (list position 2, after the hint row) to the front.
        ImageSortFragment sort = openSort(activity);
        drag(sort, 2, 1);
        sort.requireView().findViewById(R.id.sort_apply).performClick();
        ShadowLooper.idleMainLooper();
        // The album's page list now has the added page in front of the first.
        assertEquals(java.util.Arrays.asList(added, first), album.getStoryDatas());
        // Applying closes the sort screen.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(ImageSortFragment.class.getName()));

        // Delete it: its delete button, then the dialog's confirm.
        sort = openSort(activity);
        RecyclerView pages = sort.requireView().findViewById(R.id.sort_pages);
        // Position 1 is the first page after the hint row, which is now the added page.
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sort_page_delete).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.delete_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The hint row plus the one remaining page gives 2 rows.
        assertEquals(2, pages.getAdapter().getItemCount());
        sort.requireView().findViewById(R.id.sort_apply).performClick();
        ShadowLooper.idleMainLooper();
        // Applying removes the page from the album, and the editor's page strip shrinks to one
        // row.
        assertEquals(java.util.Collections.singletonList(first), album.getStoryDatas());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.om)).getAdapter().getItemCount());

        // Undo brings the deleted page back in front.
        activity.findViewById(R.id.dd).performClick();
        ShadowLooper.idleMainLooper();
        // The restored page is back at the front, where the sort had put it.
        assertEquals(java.util.Arrays.asList(added, first), album.getStoryDatas());
    }
}
