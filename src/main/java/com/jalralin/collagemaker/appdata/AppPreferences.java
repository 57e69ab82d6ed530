/*
 * Reads and writes app settings kept in the "story" SharedPreferences file, and picks a storage
 * folder. Every getter goes through getPreferences, which accepts a null Context by asking
 * PreferenceUtils for a file with the same name. The setters write through PreferenceUtils
 * instead. upgrade compares the stored VersionCode against fixed limits and runs one-time
 * migrations, part of them on a background coroutine that may still be running when it returns.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import instagramstory.instastory.storymaker.R;

import java.io.File;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;
import unnamed.PrefsHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PreferenceUtils;
import kotlin.ResultKt;
import unnamed.StoryUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import unnamed.ViewUtils;

public final class AppPreferences {
    public static final boolean isGuideEnabled(Context context) {
        // Defaults to true, so the guide shows until EnableGuide1 is written as false.
        return getPreferences(context).getBoolean("EnableGuide1", true);
    }

    public static final void resetUserFlowStates(Context context) {
        // Writes 100 to all four user-flow keys in one editor and saves asynchronously with apply.
        // The getters below return -1 only while a key has never been written.
        getPreferences(context).edit().putInt("UserFlowHomeState", 100).putInt("UserFlowEditState", 100).putInt("UserFlowStoreState", 100).putInt("UserFlowStoreMoreState", 100).apply();
    }

    public static final Uri getBgPatternUri(Context context) {
        String string = getPreferences(context).getString("BGPatternUri", "");
        Uri uri = ViewUtils.getResourceUri(context, R.drawable.q4);
        // An absent or empty stored string falls back to the bundled drawable's resource Uri,
        // which is built on every call even when it is not used.
        return !TextUtils.isEmpty(string) ? Uri.parse(string) : uri;
    }

    public static final int getNotchHeight(Context context) {
        return getPreferences(context).getInt("NotchHeight", 0);
    }

    public static final String getStoragePath() {
        StoryUtils storyUtils = StoryUtils.INSTANCE;
        // Under scoped storage the app-private files folder is used as is, and nothing is created.
        if (storyUtils.isScopedStorage()) {
            File filesDir = storyUtils.getAppContext().getFilesDir();
            Intrinsics.checkNotNullExpressionValue(filesDir, "AppUtils.context.filesDir");
            String absolutePath = filesDir.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "AppUtils.context.filesDir.absolutePath");
            return absolutePath;
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        Intrinsics.checkNotNullExpressionValue(externalStorageDirectory, "Environment.getExternalStorageDirectory()");
        String path = externalStorageDirectory.getAbsolutePath() + "/UniStory";
        File file = new File(path);
        // A plain file holding the UniStory name under the external storage root is deleted, so a
        // folder can be created in its place.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists() && !file.mkdirs() && !file.isDirectory()) {
            file.mkdirs();
        }
        // The path is returned whether or not the folder now exists.
        return path;
    }

    public static final int getSavedCount(Context context) {
        return getPreferences(context).getInt("SavedCount", 0);
    }

    public static final SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences;
        // A null context is allowed: the helper is asked for the "story" file in mode 0, which is
        // Context.MODE_PRIVATE.
        if (context == null) {
            preferences = PreferenceUtils.getAppSharedPreferences("story", 0, "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
        } else {
            preferences = context.getSharedPreferences("story", 0);
        }
        return preferences;
    }

    public static final String getUuid(Context context) {
        String uuid = getPreferences(context).getString("uuid", "");
        // getString can return null, so this maps it to an empty string when no uuid is stored.
        return uuid != null ? uuid : "";
    }

    public static final int getUserFlowEditState(Context context) {
        return getPreferences(context).getInt("UserFlowEditState", -1);
    }

    public static final int getUserFlowHomeState(Context context) {
        return getPreferences(context).getInt("UserFlowHomeState", -1);
    }

    public static final int getUserFlowStoreMoreState(Context context) {
        return getPreferences(context).getInt("UserFlowStoreMoreState", -1);
    }

    public static final void upgrade(Context context) {
        int threshold;
        // A missing VersionCode defaults to Integer.MAX_VALUE. Division turns that into 2147483,
        // which is above every limit below, so nothing is migrated.
        int versionCode = getPreferences(context).getInt("VersionCode", Integer.MAX_VALUE);
        // Codes above 1000 are scaled down by integer division. For example, 17005 becomes 17 and
        // 20999 becomes 20; 1000 itself stays 1000.
        if (versionCode > 1000) {
            versionCode /= 1000;
        }
        // Versions 1 to 17 get the font-flag and template migration. It is launched in GlobalScope
        // on the IO dispatcher, so upgrade does not wait for it and no caller's lifecycle cancels
        // it.
        if (1 <= versionCode && 17 >= versionCode) {
            // Migrates the renamed font download flag and drops the cached template list in the background
            @DebugMetadata(c = "com.jalralin.collagemaker.appdata.Preferences$onUpgrade$1", f = "Preferences.kt", l = {}, m = "invokeSuspend")
            final class UpgradeTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                UpgradeTask(Continuation completion) {
                    super(2, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
                    // invoke and create each build a fresh task bound to the given completion, as
                    // the coroutine runtime expects of a SuspendLambda. The task captures
                    // upgrade's context argument.
                    UpgradeTask task = new UpgradeTask(completion);
                    Unit unit = Unit.INSTANCE;
                    task.invokeSuspend(unit);
                    return unit;
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    // First the font flag in the "iab" file is carried over. Then template.json in
                    // the app's file area is deleted whether or not the flag was set, using
                    // StoryUtils' app context when context is null.
                    ResultKt.throwOnFailure(result);
                    SharedPreferences preferences;
                    if (context == null) {
                        preferences = PreferenceUtils.getAppSharedPreferences("iab", 0, "MyApplication.appContext\u2026b\", Context.MODE_PRIVATE)");
                    } else {
                        preferences = context.getSharedPreferences("iab", 0);
                    }
                    if (PreferenceUtils.getPrefixedBoolean("HasDownload_", "font_ZCOOLQingKe", preferences, false)) {
                        SharedPreferences iabPreferences;
                        if (context == null) {
                            iabPreferences = PreferenceUtils.getAppSharedPreferences("iab", 0, "MyApplication.appContext\u2026b\", Context.MODE_PRIVATE)");
                        } else {
                            iabPreferences = context.getSharedPreferences("iab", 0);
                        }
                        // The old key is removed and the new key is set to true in one apply, so
                        // the download state moves to the new key name.
                        iabPreferences.edit().remove("HasDownload_font_ZCOOLQingKe")
                                .putBoolean("HasDownload_font_ZCOOLQingKeHuangYou", true).apply();
                    }
                    (context != null ? context : StoryUtils.INSTANCE.getAppContext()).getFileStreamPath("template.json").delete();
                    return Unit.INSTANCE;
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    return (Continuation<Unit>) (Continuation) new UpgradeTask(completion);
                }
            }
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new UpgradeTask(null));
        }
        // Any code below 20 clears recentEmojiArray, including 0 or negative stored values.
        // threshold is 21 on both branches.
        if (versionCode < 20) {
            getPreferences(context).edit().remove("recentEmojiArray").apply();
            threshold = 21;
        } else {
            threshold = 21;
        }
        // Below 21, the DIY flag is set and the current time is stored as CustomStickerNewTime.
        // For example, a stored code of 20 skips the emoji clear but gets this step, while 21 and
        // above get neither.
        if (versionCode < threshold) {
            PrefsHelper.setFlag(context, "DIY", true);
            long currentTimeMillis = System.currentTimeMillis();
            getPreferences(context).edit().putLong("CustomStickerNewTime", currentTimeMillis).apply();
        }
    }

    public static final void setRated(Context context, boolean rated) {
        PreferenceUtils.putBoolean(context, "isRated", rated);
    }

    public static final void setSavedCount(Context context, int i) {
        PreferenceUtils.putInt(context, "SavedCount", i);
    }

    public static final void setUserFlowHomeState(Context context, int state) {
        PreferenceUtils.putInt(context, "UserFlowHomeState", state);
    }

    public static final void setUserFlowStoreMoreState(Context context, int state) {
        PreferenceUtils.putInt(context, "UserFlowStoreMoreState", state);
    }
}
