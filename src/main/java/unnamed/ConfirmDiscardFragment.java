/*
 * Fragment with two clickable views on a ToolTextBinding layout: a title click calls the
 * callback's onCancel and a subtitle click calls its onConfirm. onViewCreated makes this fragment
 * the click listener for both views. After the callback runs, a click takes the fragment off the
 * screen. It does this by finding the fragment of this class in the host activity's support
 * fragment manager, popping the back stack and committing a transaction obtained from
 * FragmentUtils. The callback set through setCallback is optional; with none set, clicks still
 * dismiss.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class ConfirmDiscardFragment extends BaseFragment<ToolTextBinding> implements View.OnClickListener {
    private final String tag = "ConfirmDiscardFragment";
    private Callback listener;

    public interface Callback {
        void onConfirm();
        void onCancel();
    }


    @Override
    public void onClick(View view) {
        // A click from any view other than these two falls through both branches and does nothing.
        if (Preconditions.areEqual(view, ((ToolTextBinding) getBinding()).titleView)) {
            Callback listener = this.listener;
            if (listener != null) {
                // The callback runs before the lookup, so it fires even when the activity is null
                // or no fragment is found.
                listener.onCancel();
            }

            FragmentActivity activity = requireAppActivity();
            Preconditions.checkNotNullParameter(ConfirmDiscardFragment.class, "cls");
            if ((activity != null)) {
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                // The lookup is by class; if no instance is found, nothing is removed or
                // committed.
                Fragment fragment = FragmentUtils.findFragment(supportFragmentManager,
                        "activity.supportFragmentManager", ConfirmDiscardFragment.class);
                if (fragment != null) {
                    FragmentTransaction transaction = FragmentUtils.beginRemoveTransaction(fragment,
                            "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager,
                            "fragmentManager.beginTransaction()", fragment);
                    // popBackStack throws IllegalStateException once the host state is saved.
                    // Catching it keeps the click from crashing, and the finally block still
                    // commits.
                    try {
                        supportFragmentManager.popBackStack();
                    } catch (IllegalStateException illegalStateException) {
                        illegalStateException.printStackTrace();
                    } finally {
                        // commitAllowingStateLoss does not throw when the state is already saved,
                        // but the change may be lost when the state is restored.
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        } else {
            // Same steps as the title branch, except that the callback's onConfirm runs.
            if (Preconditions.areEqual(view, ((ToolTextBinding) getBinding()).subtitleView)) {
                Callback listener = this.listener;
                if (listener != null) {
                    listener.onConfirm();
                }

                FragmentActivity activity = requireAppActivity();
                Preconditions.checkNotNullParameter(ConfirmDiscardFragment.class, "cls");
                if ((activity != null)) {
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    Fragment fragment = FragmentUtils.findFragment(supportFragmentManager,
                            "activity.supportFragmentManager", ConfirmDiscardFragment.class);
                    if (fragment != null) {
                        FragmentTransaction transaction = FragmentUtils.beginRemoveTransaction(fragment,
                                "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", supportFragmentManager,
                                "fragmentManager.beginTransaction()", fragment);
                        try {
                            supportFragmentManager.popBackStack();
                        } catch (IllegalStateException illegalStateException) {
                            illegalStateException.printStackTrace();
                        } finally {
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((ToolTextBinding) getBinding()).titleView.setOnClickListener(this);
        ((ToolTextBinding) getBinding()).subtitleView.setOnClickListener(this);
        ViewUtils2.capitalizeWords(((ToolTextBinding) getBinding()).subtitleView);
    }

    @Override
    protected String getPageName() {
        return tag;
    }

    public final void setCallback(Callback callback) {
        Preconditions.checkNotNullParameter(callback, "callback");
        this.listener = callback;
    }
}
