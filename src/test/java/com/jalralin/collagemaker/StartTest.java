/*
 * Starts MainActivity through the app's launcher intent and checks what that start leaves behind:
 * the application class, the context held by BaseUtilsConfig, the activity registered in
 * EditorState, three views and the fragment in home_page. A second test presses back twice on the
 * launched activity and expects a toast on the first press and finishing on the second.
 * launcherIntent resolves the launcher entry, asserts that it is MainActivity and pins the intent
 * to that component, so both tests start exactly as the system would.
 */
package com.jalralin.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.jalralin.baseutils.BaseUtilsConfig;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.EditorState;

import instagramstory.instastory.storymaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImageStoryFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        // Fails here, rather than with a null dereference later, when the manifest declares no
        // launcher activity.
        assertNotNull(info);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        // setClassName makes the intent explicit, matching the component the package manager
        // chose.
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void launcherStartsHomeAfterStartWork() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        // Lets work posted during startup finish before the checks below look at its results.
        ShadowLooper.idleMainLooper();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Same instance, not only an equal one: the base utilities must hold the very context the
        // application exposes.
        assertSame(MyApplication.getAppContext(), BaseUtilsConfig.getInstance().getContext());
        // MainActivity has to register itself in EditorState during startup for this to hold.
        assertSame(activity, EditorState.getMainActivity());
        assertNotNull(activity.findViewById(R.id.et));
        assertNotNull(activity.findViewById(R.id.e2));
        assertNotNull(activity.findViewById(R.id.e1));
        // Checks the fragment's type, not only that a fragment is attached to home_page.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_page) instanceof ImageStoryFragment);
    }

    @Test
    public void backTwiceLeavesBackOnceDoesNot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        MainActivity activity = controller.get();

        // No time passes between the two presses, so the second lands right after the first.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The toast's text must equal the string resource bt, read from the activity so the active
        // locale applies.
        assertEquals(activity.getString(R.string.bt), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
