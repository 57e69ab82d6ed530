/*
 * A single child-attach listener gives each attached item view the shared click and long-click
 * listeners. Those look up the view holder and its adapter position when the event fires, not when
 * the view is bound, so a moved item reports its current position. The helper keeps itself in the
 * RecyclerView's tag, and attach returns that instance, so calling attach again adds no second
 * attach listener. Setting a listener to null leaves the views' listeners in place; a click then
 * does nothing and a long click reports false.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import instagramstory.instastory.storymaker.R;

/**
 * Forwards clicks and long clicks on the item views of a RecyclerView to listeners, with the
 * adapter position of the item. One helper is kept per RecyclerView, in the view's tag.
 */
public final class ItemClickHelper {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View view);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * One instance is shared by every item view and reads onItemClickListener at click time, so a
     * replaced listener takes effect without touching the views.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // getAdapterPosition gives the item's place in the adapter's current data, which can
            // differ from where it is drawn while updates are pending.
            int position = holder.getAdapterPosition();
            // A click on an item that is being removed has no position and is dropped.
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(recyclerView, holder, position, v);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener == null) {
                // Returning false reports the long press as not handled.
                return false;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            // The listener's result decides whether the long press counts as handled.
            return onItemLongClickListener.onItemLongClick(recyclerView, holder, position, v);
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only listeners already set are installed, so until then item views get no click
            // handler from this helper and setOnClickListener has not made them clickable.
            if (onItemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_helper, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * Returns the helper of this RecyclerView, creating it on the first call.
     */
    public static ItemClickHelper attach(RecyclerView recyclerView) {
        Object tag = recyclerView.getTag(R.id.item_click_helper);
        // A missing tag, or a tag holding some other object, fails this check, and the new helper
        // then overwrites the tag.
        if (tag instanceof ItemClickHelper) {
            return (ItemClickHelper) tag;
        }
        return new ItemClickHelper(recyclerView);
    }

    public ItemClickHelper setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // Items already on screen get the listener now; later ones get it when attached.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(clickListener);
        }
        return this;
    }

    public ItemClickHelper setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnLongClickListener(longClickListener);
        }
        return this;
    }
}
