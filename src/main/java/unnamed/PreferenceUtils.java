/*
 * Gives callers a second set of names for helpers in FragmentUtils, several of them duplicates of
 * each other, and adds small string, path and arithmetic helpers of its own. The delegating
 * methods hold no state and add no checks, so their behaviour, including on null, is whatever
 * FragmentUtils does.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

/**
 * The same shared helpers as FragmentUtils under the names other callers use, plus a few of
 * their own.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * Passes all three arguments through unchanged to FragmentUtils.findFragment.
     */
    public static Fragment findFragment(FragmentManager fragmentManager, String expression,
            Class<?> cls) {
        return FragmentUtils.findFragment(fragmentManager, expression, cls);
    }

    public static FragmentTransaction beginRemove(Fragment fragment, String fragmentExpression,
            FragmentManager fragmentManager, String transactionExpression, Fragment toRemove) {
        return FragmentUtils.beginRemoveTransaction(fragment, fragmentExpression, fragmentManager,
                transactionExpression, toRemove);
    }

    /**
     * Calls the same FragmentUtils.beginRemoveTransaction as beginRemove with the same arguments,
     * so the two are interchangeable.
     */
    public static FragmentTransaction beginTransactionFor(Fragment fragment,
            String fragmentExpression, FragmentManager fragmentManager,
            String transactionExpression, Fragment toRemove) {
        return FragmentUtils.beginRemoveTransaction(fragment, fragmentExpression, fragmentManager,
                transactionExpression, toRemove);
    }

    public static SharedPreferences getAppPreferences(String name, int mode, String expression) {
        return FragmentUtils.getAppPreferences(name, mode, expression);
    }

    /**
     * This method and getPreferences are further aliases of getAppPreferences; all three forward
     * name, mode and expression as given.
     */
    public static SharedPreferences getAppSharedPreferences(String name, int mode,
            String expression) {
        return FragmentUtils.getAppPreferences(name, mode, expression);
    }

    public static SharedPreferences getPreferences(String name, int mode, String expression) {
        return FragmentUtils.getAppPreferences(name, mode, expression);
    }

    public static boolean getPrefixedBoolean(String prefix, String name,
            SharedPreferences preferences, boolean defaultValue) {
        return FragmentUtils.getPrefixedBoolean(prefix, name, preferences, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        FragmentUtils.putInt(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        FragmentUtils.putBoolean(context, key, value);
    }

    /**
     * Starts a builder holding start; a null start throws a NullPointerException from the
     * StringBuilder constructor. newStringBuilder below is the same.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Plain Java concatenation, so a null side becomes the text null: concat(null, "a") gives
     * "nulla".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * name inside the folder parentPath.
     */
    public static String resolvePath(String parentPath, String name) {
        // Joined with java.io.File, so resolvePath("/data/x", "a.png") gives "/data/x/a.png"; a
        // null parentPath yields name alone.
        return new File(parentPath, name).getPath();
    }

    /**
     * (endY - startY) * dy + xProduct: with xProduct = (p2.x - p1.x) * (p.x - p1.x) this is the
     * dot product of p2 - p1 and p - p1.
     */
    public static double computeCross(float endY, float startY, float dy, float xProduct) {
        // The arithmetic runs in float and is widened to double only at the end: endY 3, startY 1,
        // dy 2 and xProduct 4 give 8.0.
        return (double) ((endY - startY) * dy + xProduct);
    }
}
