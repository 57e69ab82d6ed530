/*
 * Handles a refund callback for one list position. When b() returns 0, it shows a success toast,
 * removes that position from both the item list and the selected list, and refreshes the adapter.
 * Otherwise it shows a failure toast and changes nothing.
 */
package unnamed;

import com.android.billingclient.api.f;
import com.android.billingclient.api.h;
import com.jalralin.collagemaker.activity.RefundActivity;

final class RefundResultListener implements h {

    final int position;

    @Override
    public final void g(f billingResult, String responseString) {
        Preconditions.checkNotNullParameter(billingResult, "billingResult");
        Preconditions.checkNotNullParameter(responseString, "<anonymous parameter 1>");
        if (billingResult.b() == 0) {
            StoryUtils.showToast(StoryUtils.instance, "退款成功", 0, 0, 4);
            RefundActivity activity = RefundActivity.instance;
            int i = position;
            // Both lists drop the same index so they stay aligned, which assumes the position is
            // valid in each list.
            RefundActivity.getItemList().remove(i);
            RefundActivity.getSelectedList().remove(i);
            RefundActivity.getAdapter().notifyDataSetChanged();
        } else {
            StoryUtils.showToast(StoryUtils.instance, "退款失败，请重新尝试", 0, 0, 4);
        }
    }

    RefundResultListener(int i) {
        position = i;
    }
}
