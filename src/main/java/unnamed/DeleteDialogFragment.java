/*
 * Confirmation dialog fragment with a title, a cancel button and a confirm button. setTitleResId
 * and setConfirmListener configure it before its view is created. Both buttons close the dialog
 * the same way: they find the fragment of this class in the activity's support fragment manager,
 * pop the back stack, and commit a transaction from FragmentUtils with state loss allowed. Confirm
 * runs the stored listener first.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteDialogFragment extends BaseFragment<DeleteDialogBinding> {

	private View.OnClickListener confirmListener;
	private int titleResId;
	/**
	 * Returned as the page name.
	 */
	private final String tag = "DeleteDialogFragment";

	/**
	 * Static accessor that the anonymous confirm handler uses to read the listener.
	 */
	public static final View.OnClickListener getConfirmListener(DeleteDialogFragment fragment) {
		return fragment.confirmListener;
	}

	@Override
	protected String getPageName() {
		return tag;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// 0 means no title was set, so the layout's own title text stays.
		if (titleResId != 0) {
			TextView tvTitle = getVb().tvTitle;
			Intrinsics.checkNotNullExpressionValue(tvTitle, "vb.tvTitle");
			tvTitle.setText(getString(titleResId));
		}
		getVb().btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				FragmentActivity activity = DeleteDialogFragment.this.requireAppActivity();
				Class cls = DeleteDialogFragment.this.getClass();
				Intrinsics.checkNotNullParameter(cls, "cls");
				// If there is no activity, or no fragment of this class is found, the click does
				// nothing.
				if (activity != null) {
					FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
					Fragment fragment = FragmentUtils.findFragment(supportFragmentManager, "activity.supportFragmentManager", cls);
					if (fragment != null) {
						FragmentTransaction transaction = FragmentUtils.beginTransaction(fragment,
								"fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager,
								"fragmentManager.beginTransaction()", fragment);
						// An IllegalStateException from popBackStack is printed and ignored; the
						// finally block commits the transaction either way, and
						// commitAllowingStateLoss also works after state has been saved.
						try {
							supportFragmentManager.popBackStack();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} finally {
							transaction.commitAllowingStateLoss();
						}
					}
				}
			}
		});
		getVb().btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				Intrinsics.checkNotNullParameter(v, "v");
				// The listener runs before the dialog closes; if none was set, the dialog just
				// closes.
				View.OnClickListener listener = DeleteDialogFragment.getConfirmListener(DeleteDialogFragment.this);
				if (listener != null) {
					listener.onClick(v);
				}
				FragmentActivity activity = DeleteDialogFragment.this.requireAppActivity();
				Class cls = DeleteDialogFragment.this.getClass();
				Intrinsics.checkNotNullParameter(cls, "cls");
				if (activity != null) {
					FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
					Fragment fragment = FragmentUtils.findFragment(supportFragmentManager, "activity.supportFragmentManager", cls);
					if (fragment != null) {
						FragmentTransaction transaction = FragmentUtils.beginTransaction(fragment,
								"fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager,
								"fragmentManager.beginTransaction()", fragment);
						try {
							supportFragmentManager.popBackStack();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} finally {
							transaction.commitAllowingStateLoss();
						}
					}
				}
			}
		});
	}

	/**
	 * The listener must be non-null and replaces any earlier one.
	 */
	public final void setConfirmListener(View.OnClickListener listener) {
		Intrinsics.checkNotNullParameter(listener, "listener");
		confirmListener = listener;
	}

	/**
	 * Read only in onViewCreated, so it must be set before the view is created to take effect.
	 */
	public final void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}
}
