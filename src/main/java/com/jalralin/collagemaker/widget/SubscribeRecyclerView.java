/*
 * A horizontal list that repeats image and title pairs practically without end, and smooth-scrolls
 * toward the far end whenever it is shown. showItems installs an ItemAdapter and posts
 * scrollToLast to run later on the UI thread instead of in the same call. onVisibilityChanged
 * calls scrollToLast again, so scrolling starts again when the view becomes visible. The scroll
 * speed comes from SubscribeRecyclerView$init$1.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import instagramstory.instastory.storymaker.R;

import java.util.List;

import unnamed.FragmentUtils;
import kotlin.Pair;
import unnamed.Preconditions;

public final class SubscribeRecyclerView extends RecyclerView {

    public SubscribeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Preconditions.checkParameterIsNotNull(context,"context");
        init();
    }

    public SubscribeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Preconditions.checkParameterIsNotNull(context,"context");
        init();
    }

    private void init() {
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed.
        this.setLayoutManager(new SubscribeRecyclerView$init$1(this, getContext(), 0, false));
    }

    public final void showItems(List<Pair<Integer, String>> data) {
        Preconditions.checkParameterIsNotNull(data,"data");
        ItemAdapter adapter = new ItemAdapter(data);
        this.setAdapter(adapter);
        this.post(new Runnable() {
            @Override
            public final void run() {
                SubscribeRecyclerView.this.scrollToLast();
            }
        });
    }


   public final void scrollToLast() {
        RecyclerView.Adapter adapter = this.getAdapter();
        // isShown is false unless this view and all its ancestors are visible, so a hidden list
        // does not scroll.
        if (adapter != null && this.isShown()) {
            Preconditions.checkExpressionValueIsNotNull(adapter,"it");
            // The target is getItemCount(), which for ItemAdapter is Integer.MAX_VALUE, far beyond
            // any item a user reaches.
            this.smoothScrollToPosition(adapter.getItemCount());
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Preconditions.checkParameterIsNotNull(changedView,"changedView");
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of this view or of any ancestor land here; scrollToLast itself skips
        // the scroll while the list is not shown.
        this.scrollToLast();
    }

    private final class ItemAdapter extends RecyclerView.Adapter<SubscribeRecyclerView.ItemHolder> {


        private final List<Pair<Integer, String>> items;

        @Override
        public SubscribeRecyclerView.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Preconditions.checkParameterIsNotNull(parent,"parent");
            return new SubscribeRecyclerView.ItemHolder(FragmentUtils.inflate(parent, R.layout.eu, parent, false, "LayoutInflater.from(pare\u2026      false\n            )"));
        }

        // practically endless; positions wrap around the data
        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(SubscribeRecyclerView.ItemHolder holder, int position) {
            Preconditions.checkParameterIsNotNull(holder,"holder");
            // Positions wrap by modulo, so with 3 items position 7 shows item 1. An empty list
            // makes the modulo throw ArithmeticException.
            holder.getImageView().setImageResource(((Number)items.get(position % items.size()).getFirst()).intValue());
            holder.getTitleView().setText((CharSequence)items.get(position % items.size()).getSecond());
        }

        public ItemAdapter(List<Pair<Integer, String>> data) {
            super();
            Preconditions.checkParameterIsNotNull(data,"data");
            // The list passed in is stored as is and read again on each bind.
            this.items = data;
        }
    }

    private static final class ItemHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;
        private final AppCompatTextView titleView;

        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        public final AppCompatTextView getTitleView() {
            return this.titleView;
        }

        public ItemHolder(View itemView) {
            super(itemView);
            Preconditions.checkParameterIsNotNull(itemView,"itemView");
            // The item layout must hold an AppCompatImageView and an AppCompatTextView under these
            // ids, as the casts require.
            View view = itemView.findViewById(R.id.jl);
            Preconditions.checkExpressionValueIsNotNull(view,"itemView.findViewById(R.id.image)");
            this.imageView = (AppCompatImageView)view;
            view = itemView.findViewById(androidx.work.R.id.text);
            Preconditions.checkExpressionValueIsNotNull(view,"itemView.findViewById(R.id.text)");
            this.titleView = (AppCompatTextView)view;
        }

    }
}
