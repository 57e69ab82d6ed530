/*
 * Shows the story's pages, one per list position, each as large as the list. Binding hands a
 * page's graphics container to a bare view. When that view draws, it scales the container's layout
 * size to fit inside the view, centres it, and lets the container draw its content.
 */
package com.jalralin.collagemaker.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import java.util.List;

/**
 * The story's pages for the preview, one full-size page per position, each drawn scaled to fit.
 */
public final class PreviewListAdapter extends RecyclerView.Adapter<PreviewListAdapter.PageHolder> {
    /**
     * Held as passed in, with no copy made here.
     */
    private final List<StoryData> stories;

    public PreviewListAdapter(List<StoryData> stories) {
        this.stories = stories;
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PageView view = new PageView(parent.getContext());
        // MATCH_PARENT in both directions makes each page fill the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        PageView view = (PageView) holder.itemView;
        view.container = stories.get(position).getGraphicsHolder();
        // A recycled view may still show its previous page, so it is redrawn at once with the new
        // container.
        view.invalidate();
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }

    /** Draws one page's items, scaled from the page's layout size to fit the view, centered. */
    private static final class PageView extends View {
        GridContainerItem container;

        PageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            GridContainerItem page = container;
            // Nothing is drawn until the page has a positive layout size, which also keeps the
            // divisions below from dividing by zero.
            if (page == null || page.getLayoutWidth() <= 0 || page.getLayoutHeight() <= 0) {
                return;
            }
            // The smaller ratio fits the whole page: a 1080 x 1920 page in a 540 x 1200 view gives
            // min(0.5, 0.625) = 0.5, and the 960-pixel-tall result is moved down (1200 - 960) / 2
            // = 120.
            float scale = Math.min(getWidth() / (float) page.getLayoutWidth(),
                    getHeight() / (float) page.getLayoutHeight());
            // save and restore keep this translate and scale from affecting anything drawn
            // afterwards.
            canvas.save();
            canvas.translate((getWidth() - page.getLayoutWidth() * scale) / 2f,
                    (getHeight() - page.getLayoutHeight() * scale) / 2f);
            canvas.scale(scale, scale);
            page.drawContent(canvas);
            canvas.restore();
        }
    }
}
