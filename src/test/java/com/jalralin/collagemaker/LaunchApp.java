/*
 * Launches the app's launcher activity under Robolectric with native graphics, lays its window out
 * at a fixed 1080x1920 size, saves that rendering as target/screen.png and prints the activity
 * class and every visible non-empty text. The store server is started once before the test with
 * the same settings file that the remoteconfig.file system property names, so the app and the
 * server read one configuration. The launcher entry is found through the package manager, so the
 * test follows whatever activity the manifest declares rather than a fixed class.
 */
package com.jalralin.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

/**
 * Starts the app from its launcher intent as the system would, prints the screen it reaches and
 * the texts it shows, and writes a screenshot to target/screen.png. Run it with
 * mvn test -Dtest=LaunchApp (its name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /** The store stand-in serves stubs/storeserver/files on this machine; the app's settings point at it. */
    @BeforeClass
    public static void startStore() throws Exception {
        // A relative path, so the file lands in the target folder under the working directory of
        // the test run.
        File settings = new File("target/remote_config.json");
        // The property gets the absolute form of the same path that StoreServer.start receives, so
        // both refer to one file.
        System.setProperty("remoteconfig.file", settings.getAbsolutePath());
        StoreServer.start(new File("stubs/storeserver/files"), settings);
    }

    @Test
    public void launch() throws Exception {
        // Restricting the intent to the app's own package keeps launcher activities of other
        // packages from matching.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the manifest declares no launcher activity, info is null and the next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException when the resolved class is not an Activity, which
        // stops the run before anything is built.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the tasks posted to the main looper during startup, so the screen captured is the
        // one reached after them.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080x1920 pixels whatever its content asks for;
        // without this measure and layout it may draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode the draw produces real pixels in the bitmap, not an empty
        // image.
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Activity: " + activity.getClass().getName());
        printTexts(root);
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE stop the walk here, so children of a hidden parent are skipped
        // even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as buttons and edit fields are TextViews too, so their texts are printed
        // as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
