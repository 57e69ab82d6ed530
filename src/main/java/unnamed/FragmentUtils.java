package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalralin.collagemaker.MyApplication;

/**
 * Small helpers the decompiled fragments, items and view models share: fragment lookup and
 * removal by class-name tag, the app's preference files, string builders and keys.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * The fragment tagged with cls's name, or null. expression names fragmentManager in the null
     * check, as Kotlin's checks do.
     */
    public static Fragment findFragment(FragmentManager fragmentManager, String expression,
            Class<?> cls) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fragmentManager, expression);
        return fragmentManager.findFragmentByTag(cls.getName());
    }

    public static Fragment findFragmentByClass(FragmentManager fragmentManager, String expression,
            Class<?> cls) {
        return findFragment(fragmentManager, expression, cls);
    }

    /**
     * Opens a transaction on fragmentManager that removes toRemove; the caller commits it.
     */
    public static FragmentTransaction beginRemoveTransaction(Fragment fragment,
            String fragmentExpression, FragmentManager fragmentManager,
            String transactionExpression, Fragment toRemove) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fragment, fragmentExpression);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(transaction,
                transactionExpression);
        transaction.remove(toRemove);
        return transaction;
    }

    public static FragmentTransaction beginTransaction(Fragment fragment,
            String fragmentExpression, FragmentManager fragmentManager,
            String transactionExpression, Fragment toRemove) {
        return beginRemoveTransaction(fragment, fragmentExpression, fragmentManager,
                transactionExpression, toRemove);
    }

    /**
     * The preference file name of the application context.
     */
    public static SharedPreferences getAppPreferences(String name, int mode, String expression) {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(name,
                mode);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(preferences, expression);
        return preferences;
    }

    public static SharedPreferences getAppSharedPreferences(String name, int mode,
            String expression) {
        return getAppPreferences(name, mode, expression);
    }

    public static SharedPreferences getSharedPreferences(String name, int mode,
            String expression) {
        return getAppPreferences(name, mode, expression);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode,
            String expression) {
        SharedPreferences preferences = context.getSharedPreferences(name, mode);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(preferences, expression);
        return preferences;
    }

    public static boolean getPrefixedBoolean(String prefix, String name,
            SharedPreferences preferences, boolean defaultValue) {
        return preferences.getBoolean(prefix + name, defaultValue);
    }

    /**
     * Stores value under key in the "story" preferences (those of the application context when
     * context is null).
     */
    public static void putInt(Context context, String key, int value) {
        Context owner = context == null ? MyApplication.getAppContext() : context;
        owner.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putInt(key, value)
                .apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Context owner = context == null ? MyApplication.getAppContext() : context;
        owner.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putBoolean(key, value)
                .apply();
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * prefix followed by index, e.g. "gridImageItem2".
     */
    public static String buildKey(String prefix, int index) {
        return prefix + index;
    }

    /**
     * start + (end - start) * fraction, never past limit.
     */
    public static float interpolate(float start, float end, float fraction, float limit) {
        float value = start + (end - start) * fraction;
        return start <= limit ? Math.min(value, limit) : Math.max(value, limit);
    }

    /**
     * Inflates layout into parent without attaching it, as LayoutInflater.from(context).inflate does.
     */
    public static View inflate(ViewGroup context, int layout,
            ViewGroup parent, boolean attachToRoot, String expression) {
        View view = LayoutInflater.from(context.getContext()).inflate(layout, parent, attachToRoot);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, expression);
        return view;
    }
}
