/*
 * Dialog that asks for storage access. onViewCreated sends clicks on two buttons to onClick, and
 * onClick always dismisses the dialog first. For the ee button, it shows PermissionDeniedDialog
 * when AdEligibility.shouldShowPermissionDialog returns true for WRITE_EXTERNAL_STORAGE. Otherwise
 * it asks AdEligibility to request that permission.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import instagramstory.instastory.storymaker.R;

public final class AllowStorageAccessFragment extends BaseDialogFragment implements View.OnClickListener {

  private final String screenName = "AllowStorageAccessFragment";

  private boolean permissionRequested;

  @Override
  public void onClick(View v) {
    // Dismissal comes before the id switch, so every click closes the dialog. The dj button does
    // nothing else because it falls through to default.
    dismissSelf();
    switch (v.getId()) {
      case R.id.ee:
      {
        if (AdEligibility.shouldShowPermissionDialog(getHostActivity(),
            "android.permission.WRITE_EXTERNAL_STORAGE")) {
          FragmentActivity activity = getHostActivity();
          DialogFragment fragment = new PermissionDeniedDialog();
          // Any exception from show is printed and swallowed, so the click never crashes.
          // permissionRequested is still set afterwards.
          try {
            fragment.show(activity.getSupportFragmentManager(), PermissionDeniedDialog.class.getName());
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          AdEligibility.requestStoragePermission(getHostActivity());
        }
        // Set on both branches, whether the denied dialog was shown or the permission request was
        // made.
        this.permissionRequested = true;
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    boolean permissionRequested = this.permissionRequested;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.ee).setOnClickListener(this);
    view.findViewById(R.id.dj).setOnClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ak;
  }

  @Override
  public String getScreenName() {
    return this.screenName;
  }
}
