/*
 * Runs a row of StarCheckView stars as a timed sweep: startAnimation unchecks all, then checks
 * each star in turn through delayed Handler messages and finally hands off to the last star. When
 * the last star reports its animation end, the end listener gets the current selection, and on a
 * click sweep the stars are cleared and the last one wobbles. setSelectedIndex interrupts any of
 * this, cancels pending steps, stops the wobble and shows the chosen count of stars at once.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class CheckHelper {

    /**
     * A no-argument Handler posts to the current thread's looper. Each message with what 1 carries
     * the next index in arg1, the last index in arg2 and the click flag in obj, so
     * removeMessages(1) cancels the rest of a sweep.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                animateRange(msg.arg1, msg.arg2, (Boolean) msg.obj);
            }

        }
    };

    /**
     * 全部选中的动画的监听，从0-(size-1)的选中索引，未选中为-1
     */
    public interface AnimationEndListener {
        void onEnd(int selected);
    }

    /**
     * Cleared by startAnimation and set by setSelectedIndex, so a bounce callback that fires after
     * a selection skips the reset and wobble.
     */
    private boolean interrupted;
    private int selectedIndex = -1;
    private List<StarCheckView> views;
    private ObjectAnimator rotationAnimator;
    private AnimationEndListener endListener;

    public CheckHelper(List<StarCheckView> views) {
        this.views = views;
    }

    private void resetViews() {
        if (views == null) {
            return;
        }
        for (StarCheckView view : views) {
            if (view != null) {
                view.setChecked(false);
            }
        }
    }

    /**
     * 开始选中动画。
     * 已经选中过则忽略开始。
     */
    public void startAnimation() {
        // A selectedIndex of -1 means nothing is chosen, so a sweep only runs before any choice.
        if (views == null || selectedIndex >= 0) {
            return;
        }
        interrupted = false;
        resetViews();
        animateRange(0, views.size() - 1, true);
    }

    /**
     * 设置已经选中的下标，-1 则未选中
     */
    public boolean setSelectedIndex(int index) {
        if (selectedIndex == index) {
            return false;
        }
        selectedIndex = index;
        handler.removeMessages(1);

        interrupted = true;

        if (rotationAnimator != null) {
            // end() jumps the wobble to its final 0 rotation and fires its listener, which sets
            // the field back to null.
            rotationAnimator.end();
        }

        for (int i = 0; i < views.size(); i++) {
            // For example, index 2 over five stars checks 0, 1 and 2 and unchecks 3 and 4, while
            // -1 unchecks all.
            views.get(i).updateChecked(i <= index, false);
        }
        if (endListener != null) {
            endListener.onEnd(getSelectedIndex());
        }
        return true;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // Checks the stars one by one from start to end, 160 ms apart, then bounces the last one
    private void animateRange(int start, int end, boolean click) {
        // With five stars, 0 to 4 are checked at 0, 160, …, 640 ms, and the step posted with start
        // 5 lands here and ends the sweep.
        if (end < start || views == null || views.size() <= start || start < 0) {
            bounceLastView(click);
            return;
        }
        StarCheckView startView = views.get(start);
        if (startView == null) {
            bounceLastView(click);
            return;
        }
        startView.setIndex(start);
        startView.updateChecked(true, true);
        Message message = new Message();
        message.what = 1;
        message.arg1 = start + 1;
        message.arg2 = end;
        message.obj = click;
        handler.sendMessageDelayed(message, 160);
    }

    private void bounceLastView(final boolean click) {
        if (views == null || views.size() <= 0) {
            return;
        }
        final StarCheckView lastView = views.get(views.size() - 1);
        if (lastView == null) {
            return;
        }
        // This replaces any earlier listener on the last star and runs when that star reports its
        // animation end.
        lastView.setAnimationEndListener(new StarCheckView.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (endListener != null) {
                    endListener.onEnd(getSelectedIndex());
                }
                // A non-click sweep, or one cut short by setSelectedIndex, leaves the stars as
                // they are.
                if (!click || interrupted) {
                    return;
                }
                resetViews();
                // It rocks between 20 and -20 degrees twice over 2000 ms, then settles at 0.
                rotationAnimator = ObjectAnimator.ofFloat(lastView, "rotation", 20f, -20f, 20f, -20f, 0f);
                rotationAnimator.setDuration(2000);
                rotationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rotationAnimator = null;
                    }
                });
                rotationAnimator.start();
            }
        });
    }
}
