/*
 * Static helpers that add, look up and remove fragments in an activity's support FragmentManager,
 * tagging each fragment with its class's fully qualified name. addFragment swaps a new instance
 * into a container view and can push the change onto the back stack. findFragment and
 * removeFragment look fragments up by that same class-name tag, so they only find fragments added
 * with that tag. Every commit allows state loss, and commit failures are printed rather than
 * thrown.
 */
package com.jalralin.collagemaker.fragment.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import instagramstory.instastory.storymaker.R;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger2;

public final class FragmentFactory {

    /**
     * Logs the current back-stack entry count, then reads and returns it again.
     */
    public static final int getBackStackCount(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        Logger2.debug("FragmentFactory", "COUNT=" + fragmentManager.getBackStackEntryCount());
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Creates the fragment by class name, so the class needs a public no-argument constructor. The
     * arguments Bundle may be null. replace removes whatever fragments the rootId container holds
     * before adding the new one. The commit is asynchronous, so the returned fragment is not yet
     * attached.
     */
    public static final Fragment addFragment(AppCompatActivity activity, Class<?> cls, Bundle arguments, int rootId, boolean addToStack, boolean animation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(cls, "cls");
        Fragment fragment = Fragment.instantiate(activity, cls.getName());
        Intrinsics.checkNotNullExpressionValue(fragment, "Fragment.instantiate(activity, cls.name)");
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager.beginTransaction()");
        if (animation) {
            // These enter and exit animations are applied only when animation is true.
            transaction.setCustomAnimations(R.anim.an, R.anim.am);
        }
        int rootViewId = rootId;
        String className = cls.getName();
        transaction.replace(rootViewId, fragment, className);
        if (addToStack) {
            // The entry has no name, so a back press or popBackStack undoes this replace.
            transaction.addToBackStack(null);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return fragment;
    }
    public static abstract class AbsViewClickWrapper implements Parcelable {

        static {
            new Bundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
        }
    }

    /**
     * Does nothing when the activity is null or no fragment carries the class-name tag.
     * popBackStack pops the top entry, whichever it is; the tag does not choose it. The remove is
     * committed in finally, so it still runs if popping throws.
     */
    public static final void removeFragment(AppCompatActivity activity, Class<?> cls) {
        Intrinsics.checkNotNullParameter(cls, "cls");
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        Fragment fragment = fragmentManager.findFragmentByTag(cls.getName());
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager.beginTransaction()");
        transaction.remove(fragment);
        try {
            fragmentManager.popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Unlike removeFragment, this does not accept a null activity. It returns null when no
     * fragment has the tag.
     */
    public static final Fragment findFragment(AppCompatActivity activity, Class<?> cls) {
        Intrinsics.checkNotNullParameter(cls, "cls");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        return fragmentManager.findFragmentByTag(cls.getName());
    }
}
