/*
 * Gives several names to the same few Kotlin runtime checks. The three parameter checks, the five
 * expression checks and the three uninitialized-property throws each call one shared Intrinsics
 * method, so within a group the names behave alike.
 */
package unnamed;

/**
 * The null checks that compiled Kotlin code makes, under the names the decompiled callers use.
 * Each one hands the work to kotlin.jvm.internal.Intrinsics, so failures read as they would in
 * Kotlin: a NullPointerException naming the parameter or expression, or an
 * UninitializedPropertyAccessException naming the lateinit property.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Null-aware equality: true when both arguments are null, or when first is non-null and
     * first.equals(second) holds.
     */
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /**
     * Fails with a NullPointerException carrying no parameter or expression name, unlike the
     * checks below.
     */
    public static void checkNotNull(Object object) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(object);
    }

    /**
     * paramName only feeds the exception message; a non-null value returns without effect.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameterIsNotNull(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * expression is the source text shown in the message when value is null; it is not evaluated.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullExpression(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkValueNotNull(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Declared void, yet it never returns normally: every call ends in the exception.
     */
    public static void throwUninitializedPropertyAccessException(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void throwUninitialized(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void throwUninitializedProperty(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
