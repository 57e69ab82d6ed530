/*
 * Shows a full-screen particle effect driven by two endlessly restarting animators, and removes
 * itself when its title view is tapped. onViewCreated builds both animators over a screen-sized
 * rectangle with one shared config and paint, hands them to the binding's ParticlesView and starts
 * it. onDestroyView stops and destroys that view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.obrobex.funnyad.effects.ParticlesView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProCelebrateFragment extends BaseFragment<ParticlesViewBinding> {

  @Override
  public void onDestroyView() {
    // Counterpart of the start in onViewCreated; the animators repeat without end, and nothing
    // else in this class ends them.
    super.onDestroyView();
    getBinding().particlesView.stop();
    getBinding().particlesView.destroy();
  }

  @Override
  protected String getPageName() {
    return "ProCelebrateFragment";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    ParticlesView particlesView = getBinding().particlesView;

    List animators = new ArrayList();
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Both animators share this rectangle and paint, sized to the screen from StoryUtils.
    Rect screenRect = new Rect(0, 0, StoryUtils.instance.getScreenWidth(),
            StoryUtils.instance.getScreenHeight());

    ParticleConfig config = new ParticleConfig(getAppContext());
    ParticleDrawer particleDrawer = new ParticleDrawer(getAppContext(), config);
    ValueAnimator animator1 = new ParticleAnimator(particleDrawer, screenRect, p);
    animator1.setRepeatCount(ValueAnimator.INFINITE);
    animator1.setRepeatMode(ValueAnimator.RESTART);
    animators.add(animator1);

    ParticleDrawerAlt particleDrawerAlt = new ParticleDrawerAlt(getAppContext(), config);
    final ValueAnimator animator2 = new ParticleAnimator(particleDrawerAlt, screenRect, p);
    animator2.setRepeatCount(ValueAnimator.INFINITE);
    animator2.setRepeatMode(ValueAnimator.RESTART);
    animators.add(animator2);


    particlesView.addAnimators(animators);

    getBinding().particlesView.start();

    getBinding().titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Looks this fragment up by its class through PreferenceUtils.findFragment, and does
        // nothing when there is no activity or no match.
        FragmentActivity activity = requireAppActivity();
        Class cls = ProCelebrateFragment.this.getClass();
        Intrinsics.checkNotNullParameter(cls, "cls");
        if (activity != null) {
          FragmentManager fragmentManager = activity.getSupportFragmentManager();
          Fragment fragmentByTag = PreferenceUtils.findFragment(fragmentManager, "activity.supportFragmentManager", cls);
          if (fragmentByTag != null) {
            FragmentTransaction transaction = PreferenceUtils.beginRemove(fragmentByTag, "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", fragmentManager, "fragmentManager.beginTransaction()", fragmentByTag);
            // popBackStack may throw IllegalStateException, which is only printed. The finally
            // block still commits the transaction, allowing state loss, so committing after the
            // state was saved does not throw.
            try {
              fragmentManager.popBackStack();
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

}
