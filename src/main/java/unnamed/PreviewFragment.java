/*
 * Shows a story album as an auto-advancing horizontal pager with a segmented progress bar. Timing
 * comes from posting message 4096 to a PreviewHandler 25 ms apart. onTick fills the bar one unit
 * per call and moves on after 600 ticks. Taps, page changes and flings update the same pageIndex
 * and elapsedTicks. Moving past the last page closes the fragment, as does a vertical fling or an
 * outward fling at either end. onCreate needs both the editor's graphics item and the named album;
 * without them it marks the fragment invalid and closes it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.OnPageScrollListener;
import com.jalralin.collagemaker.adapter.PreviewListAdapter;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.viewmodel.NoViewModel;

import java.util.List;

public final class PreviewFragment extends BaseEditFragment<StoryPreviewBinding, NoViewModel> implements GestureDetector.OnGestureListener {

    public GridContainerItem containerItem;

    private final PreviewHandler handler = new PreviewHandler(this);
    private List<StoryData> stories;
    /**
     * Index of the page currently shown; the timer, taps, flings and the scroll listener all
     * change it.
     */
    private int pageIndex;
    /**
     * Ticks counted on the current page; once it passes 600 the page advances and the count
     * returns to 0.
     */
    private int elapsedTicks;

    /**
     * Minimum vertical travel for a closing fling; half of it is the limit for horizontal travel
     * and for velocity.
     */
    private final float flingThreshold = ViewUtils.dpToPx(StoryUtils.instance.getAppContext(), 80f);
    private boolean isRtl;

    /**
     * Set when onCreate closes early, so that onViewCreated skips the setup that needs stories and
     * containerItem.
     */
    private boolean invalid;
    private final String tag = "ImagePreviewFragment";

    /**
     * Finds this fragment by class in the host's support fragment manager; does nothing if the
     * host or the fragment is missing.
     */
    private void closeFragment() {
        FragmentActivity activity = getHostActivity();
        Preconditions.checkNotNullParameter(PreviewFragment.class, "cls");
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = FragmentUtils.findFragment(fm, "activity.supportFragmentManager", PreviewFragment.class);
            if (fragment != null) {
                FragmentTransaction ft = FragmentUtils.beginTransaction(fragment, "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", fm, "fragmentManager.beginTransaction()", fragment);
                try {
                    // popBackStack can throw IllegalStateException once state is saved. The
                    // exception is logged, and the transaction is still committed in finally with
                    // state loss allowed.
                    fm.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    private void postNextTick() {
        // Clearing all pending messages first keeps two tick chains from running at once, for
        // example when onResume and a page change both schedule.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(4096, 25L);
    }

    public final void onTick() {
        elapsedTicks += 1;
        // The check is strictly greater than 600, so the page advances on its 601st call; at one
        // call per 25 ms message that is about 15 seconds.
        if (elapsedTicks > 600) {
            pageIndex += 1;
            if (pageIndex >= stories.size()) {
                closeFragment();
            } else {
                requireBinding().recyclerView.smoothScrollToPosition(pageIndex);
                // Progress is pageIndex * 600 plus the ticks counted, so each page owns 600 units
                // of the bar; page 2 starts at 1200.
                requireBinding().progressBar.setProgress(pageIndex * 600);
                elapsedTicks = 0;
                postNextTick();
            }
        } else {
            requireBinding().progressBar.setProgress(requireBinding().progressBar.getProgress() + 1);
            handler.sendEmptyMessageDelayed(4096, 25L);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the graphics item or the album is missing, the fragment flags itself invalid and
        // closes.
        if (EditorState.getGraphicsItem() == null) {
            invalid = true;
            closeFragment();
            return;
        }
        containerItem = EditorState.getGraphicsItem();
        Preconditions.checkNotNull(containerItem);
        Bundle arguments = getArguments();
        String albumName = arguments != null ? arguments.getString("EXTRA_KEY_ALBUM_NAME") : null;
        StoryAlbum album = StoryAlbumNames.INSTANCE.findAlbumByName(albumName);
        if (album == null) {
            invalid = true;
            closeFragment();
            return;
        }
        stories = album.getStoryDatas();
        Bundle arguments2 = getArguments();
        // The starting page defaults to 0 when there are no arguments or no EXTRA_KEY_STORY_INDEX.
        pageIndex = arguments2 != null ? arguments2.getInt("EXTRA_KEY_STORY_INDEX", 0) : 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GridContainerItem item = EditorState.getGraphicsItem();
        if (item != null) {
            item.showDefaultGuide();
        }
        // Removing the messages stops any further ticks once the view and its binding are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer that onPause cancelled; elapsedTicks is kept, so the page carries on
        // where it stopped.
        postNextTick();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Preconditions.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        if (invalid) {
            return;
        }

        isRtl = ViewUtils.isRtlLayout(view.getContext());
        // Setup progress bar
        requireBinding().progressBar.setSegmentCount(stories.size());

        GridContainerItem.clearSelection(containerItem, false);

        // Setup RecyclerView
        requireBinding().recyclerView.setItemViewCacheSize(stories.size());
        RecyclerView recyclerView = requireBinding().recyclerView;
        Preconditions.checkNotNullExpressionValue(recyclerView, "vb.recyclerView");
        // Orientation 0 is horizontal and not reversed, so pages sit side by side.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        RecyclerView recyclerView2 = requireBinding().recyclerView;
        Preconditions.checkNotNullExpressionValue(recyclerView2, "vb.recyclerView");
        recyclerView2.setAdapter(new PreviewListAdapter(stories));

        RecyclerView recyclerView3 = requireBinding().recyclerView;
        Preconditions.checkNotNullExpressionValue(recyclerView3, "vb.recyclerView");
        // attachToRecyclerView throws IllegalStateException if a fling listener is already set, so
        // any existing one is cleared first.
        recyclerView3.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(requireBinding().recyclerView);
        requireBinding().recyclerView.addOnScrollListener(new OnPageScrollListener() {

            @Override
            public void onPageScrolled(int position) {
                // Only a position that differs from pageIndex resyncs the index, moves the bar to
                // that page's start and restarts the timer. Auto-advance sets pageIndex before it
                // scrolls, so its own scroll report is ignored here.
                if (position != pageIndex) {
                    pageIndex = position;
                    requireBinding().progressBar.setProgress(position * 600);
                    elapsedTicks = 0;
                    postNextTick();
                }
            }
        });
        requireBinding().recyclerView.setGestureListener(this);
        requireBinding().progressBar.setProgress(pageIndex * 600);
        requireBinding().recyclerView.scrollToPosition(pageIndex);
        Space space = requireBinding().space;
        Preconditions.checkNotNullExpressionValue(space, "vb.space");
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        Context hostContext = getHostContext();
        SharedPreferences pref = hostContext == null
                ? FragmentUtils.getSharedPreferences("story", 0, "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)")
                : hostContext.getSharedPreferences("story", Context.MODE_PRIVATE);
        Preconditions.checkNotNullExpressionValue(pref, "context.getSharedPrefere\u2026y\", Context.MODE_PRIVATE)");
        // The spacer height comes from NotchHeight in the story preferences, and is 0 if that
        // value was never stored.
        layoutParams.height = pref.getInt("NotchHeight", 0);
    }

    @Override
    protected String getPageName() {
        return tag;
    }

    private StoryPreviewBinding requireBinding() {
        return getViewBinding();
    }

    //region Gesture Listener

    @Override
    public void onLongPress(MotionEvent event) {}
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent event) {}
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A single tap advances the same way a finished timer does, closing once past the last
        // page; returning false leaves the event unconsumed.
        pageIndex += 1;
        if (pageIndex >= stories.size()) {
            closeFragment();
        } else {
            requireBinding().recyclerView.smoothScrollToPosition(pageIndex);
            requireBinding().progressBar.setProgress(pageIndex * 600);
            elapsedTicks = 0;
            postNextTick();
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // If either event is null, no fling is handled.
        if (e1 != null && e2 != null) {
            // A vertical swipe closes the fragment from any page when its travel exceeds
            // flingThreshold and its vertical velocity exceeds half of that. With a threshold of
            // 160 px, a 200 px drag at velocity 100 closes.
            if (Math.abs(e2.getY() - e1.getY()) > flingThreshold && Math.abs(velocityY) > flingThreshold / 2) {
                closeFragment();
                return true;
            }
            // Horizontal closing happens only at the ends, and needs more than half the threshold
            // in both travel and velocity. In right-to-left layouts, a rightward swipe on the last
            // page or a leftward swipe on the first page closes.
            if (isRtl) {
                if (pageIndex == stories.size() - 1
                        && (e2.getX() - e1.getX() > flingThreshold / 2)
                        && (Math.abs(velocityX) > flingThreshold / 2)) {
                    closeFragment();
                    return true;
                }
                if (pageIndex == 0
                        && (e1.getX() - e2.getX() > flingThreshold / 2)
                        && (Math.abs(velocityX) > flingThreshold / 2)) {
                    closeFragment();
                    return true;
                }
            } else {
                // Left-to-right layouts mirror this: a rightward swipe on the first page or a
                // leftward swipe on the last page closes.
                if (pageIndex == 0
                        && (e2.getX() - e1.getX() > flingThreshold / 2)
                        && (Math.abs(velocityX) > flingThreshold / 2)) {
                    closeFragment();
                    return true;
                }
                if (pageIndex == stories.size() - 1
                        && (e1.getX() - e2.getX() > flingThreshold / 2)
                        && (Math.abs(velocityX) > flingThreshold / 2)) {
                    closeFragment();
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
    //endregion
}
