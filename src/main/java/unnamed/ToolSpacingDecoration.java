/*
 * Item decoration for the adjust tool row. It spaces the items so that five and a half 50dp tools
 * fill the screen width, and puts no gap after the last item.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ToolSpacingDecoration extends RecyclerView.ItemDecoration {
    final ImageFilterFragment host;
    final AdjustAdapter adapter;

    ToolSpacingDecoration(ImageFilterFragment host, AdjustAdapter adapter) {
        super();
        this.host = host;
        this.adapter = adapter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Preconditions.checkNotNullParameter(rect, "outRect");
        Preconditions.checkNotNullParameter(view, "view");
        Preconditions.checkNotNullParameter(recyclerView, "parent");
        Preconditions.checkNotNullParameter(state, "state");
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int itemCount = this.adapter.getItemCount();
        float dpToPx = ViewUtils.dpToPx(ImageFilterFragment.requireAppContext(this.host), 50.0f);
        // Space left over by 5.5 items of 50dp, shared by 5 gaps
        int spacing = MathUtil.roundToInt((recyclerView.getResources().getDisplayMetrics().widthPixels - dpToPx * 5.5f) / 5);
        // The last item gets no gap, so the row ends flush with its last tool.
        if (childAdapterPosition != itemCount - 1) {
            // The gap goes on the trailing side: right in left-to-right layouts and left in
            // right-to-left ones.
            if (ImageFilterFragment.isRtl(this.host)) {
                rect.left = spacing;
            } else {
                rect.right = spacing;
            }
        }
    }
}
