/*
 * Converts between file paths, strings and URIs, looks up or adds MediaStore image rows, decodes
 * bitmaps from bytes, content URIs and resources, and asks the media scanner to index files.
 * Caught decode failures are logged through LogUtils and leave a code in the shared
 * ErrorState.errorCode before the method returns null. decodeUriWithRetry builds on decodeUri,
 * scanFiles uses getRealPath, and isContentUri and isFileUri decide in toUri, uriToPath and
 * getMediaUri whether a string is parsed as a URI or treated as a path. The class keeps no fields
 * of its own.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * Decodes the whole array. OutOfMemoryError, NullPointerException (a null array fails at
     * bytes.length) and SecurityException each set their own code in ErrorState.errorCode, are
     * logged and give null; any other throwable propagates.
     */
    public static Bitmap decodeBitmap(byte[] bytes, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError e) {
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            ErrorState.errorCode.set(777);
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            ErrorState.errorCode.set(770);
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            ErrorState.errorCode.set(771);
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            e.printStackTrace();
            return null;
        }
    }

    public static Uri toUri(String path) {
        if (!path.startsWith("android.resource") && !isContentUri(path) && !isFileUri(path)) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    public static String uriToPath(Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.toString().startsWith("/") || uri.toString().startsWith("android.resource") || isContentUri(uri.toString())) {
            return uri.toString();
        }
        return Uri.decode(uri.getEncodedPath());
    }

    /**
     * Other paths are looked up by the _data column of the external images table. A match gives
     * that row's URI with its _id appended; no match and no file on disk gives null; no match but
     * an existing file inserts a row with _data set to the path and returns the insert result. Any
     * Exception gives null, and the cursor is closed on every path.
     */
    public static Uri getMediaUri(Context context, String path) {
        if (path.startsWith("android.resource") || isContentUri(path)) {
            return Uri.parse(path);
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                cursor.close();
                return withAppendedId;
            } else if (!new File(path).exists()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", path);
                Uri insert = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (cursor != null) {
                    cursor.close();
                }
                return insert;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * A null or file scheme takes getPath, a content URI takes the _data column of its first row,
     * and any other scheme or a null uri gives null. Only a null or empty result goes on to the
     * fallback below.
     */
    public static String getRealPath(Context context, Uri uri) {
        String path;
        String resolvedPath = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                int columnIndex;
                if (cursor.moveToFirst() && (columnIndex = cursor.getColumnIndex("_data")) > -1) {
                    path = cursor.getString(columnIndex);
                } else {
                    path = null;
                }
                cursor.close();
            } else {
                path = null;
            }
        } else {
            path = null;
        }
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // Fall back to resolving the URI through the hidden path strategy of the matching FileProvider.
        try {
            // Without GET_PROVIDERS packageInfo.providers is not filled in and no authority could
            // match.
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (installedPackages == null) {
                return null;
            }
            for (PackageInfo packageInfo : installedPackages) {
                ProviderInfo[] providers = packageInfo.providers;
                if (providers != null) {
                    for (ProviderInfo providerInfo : providers) {
                        // A URI with no authority throws NullPointerException here, and the outer
                        // catch turns it into a null result.
                        if (uri.getAuthority().equals(providerInfo.authority)) {
                            try {
                                // getPathStrategy is static, so it is invoked with a null
                                // receiver; its result goes to getFileForUri on the nested
                                // PathStrategy type, found by class name, to map the URI back to a
                                // File.
                                Method getPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[]{Context.class, String.class});
                                getPathStrategy.setAccessible(true);
                                Object pathStrategy = getPathStrategy.invoke(null, new Object[]{context, uri.getAuthority()});
                                if (pathStrategy != null) {
                                    Method getFileForUri = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", new Class[]{Uri.class});
                                    getFileForUri.setAccessible(true);
                                    Object file = getFileForUri.invoke(pathStrategy, new Object[]{uri});
                                    if (file instanceof File) {
                                        return ((File) file).getAbsolutePath();
                                    }
                                }
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Reached after the first authority match whether or not a File came
                            // back, and after any reflection error; it leaves only this package's
                            // provider list, so later packages are still scanned.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Getting here means nothing resolved, and the result is null.
        return resolvedPath;
    }

    /**
     * Null or empty gives an empty string; otherwise the text after the last slash, so "a/b/c.jpg"
     * gives "c.jpg", "c.jpg" stays as it is, and "a/b/" gives an empty string.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (!path.contains("/")) {
            return path;
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * True only for a non-null, unrecycled bitmap with positive width and height.
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) ? false : true;
    }

    public static boolean isContentUri(String path) {
        if (path == null || !path.startsWith("content://")) {
            return false;
        }
        return true;
    }

    public static boolean isFileUri(String path) {
        if (path == null || !path.startsWith("file://")) {
            return false;
        }
        return true;
    }

    /**
     * Decodes through the ContentResolver stream with the given options; with inJustDecodeBounds
     * set the result is null and only the out fields are filled. The four caught exception types
     * are logged, set a code in ErrorState.errorCode and give null, while any other throwable,
     * OutOfMemoryError included, closes the stream and is rethrown, which lets decodeUriWithRetry
     * react to it.
     */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // If openInputStream gave null, this close throws NullPointerException, so the result
            // comes back null through that branch.
            inputStream.close();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
                    e.printStackTrace();
                }
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            ErrorState.errorCode.set(768);
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(closeException));
                    closeException.printStackTrace();
                }
            }
            return null;
        } catch (IOException e) {
            ErrorState.errorCode.set(768);
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(closeException));
                    closeException.printStackTrace();
                }
            }
            return null;
        } catch (NullPointerException e) {
            ErrorState.errorCode.set(770);
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(closeException));
                    closeException.printStackTrace();
                }
            }
            return null;
        } catch (SecurityException e) {
            ErrorState.errorCode.set(771);
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(closeException));
                    closeException.printStackTrace();
                }
            }
            return null;
        } catch (Throwable throwable) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(closeException));
                    closeException.printStackTrace();
                }
            }
            throw throwable;
        }
    }

    // Retries with a doubled sample size after running out of memory.
    public static Bitmap decodeUriWithRetry(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        // This mutates the caller's options. Each OutOfMemoryError doubles inSampleSize and uses
        // one retry, so retries=2 from size 1 tries sizes 1, 2 and 4. A size of 0 counts as 1
        // when doubled. A null result that is not caused by memory returns null at once.
        Bitmap bitmap = null;
        do {
            try {
                bitmap = decodeUri(context, uri, options);
                // This includes a bounds-only decode with inJustDecodeBounds set, which always
                // yields null.
                if (bitmap == null) {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                options.inSampleSize = Math.max(options.inSampleSize, 1) << 1;
                retries--;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } while (bitmap == null && retries >= 0);
        if (bitmap == null) {
            // Reached only when every try ran out of memory; the error is a new OutOfMemoryError,
            // not the one caught.
            throw new OutOfMemoryError();
        }
        return bitmap;
    }

    public static void scanFiles(Context context, String... paths) {
        if (paths.length != 0) {
            ArrayList<String> pathList = new ArrayList<>();
            try {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        if (isContentUri(path)) {
                            String realPath = getRealPath(context, Uri.parse(path));
                            if (!TextUtils.isEmpty(realPath)) {
                                pathList.add(realPath);
                            }
                        } else {
                            pathList.add(path);
                        }
                    }
                }
                MediaScannerConnection.scanFile(context, pathList.toArray(new String[0]), null, new ScanCompletedListener(pathList, context));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log("MediaLibraryUtils", "scannerFile occur exception: use send broadcast scan file");
                for (String path : pathList) {
                    broadcastScanFile(context, path);
                }
            }
        }
    }

    public static void broadcastScanFile(Context context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The names callers use for the methods above.

    public static Uri pathToUri(String path) {
        return toUri(path);
    }

    public static Uri getMediaStoreUri(Context context, String path) {
        return getMediaUri(context, path);
    }

    public static Bitmap decodeUriBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        return decodeUri(context, uri, options);
    }

    public static Bitmap decodeBitmapWithRetry(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        return decodeUriWithRetry(context, uri, options, retries);
    }

    public static void sendScanBroadcast(Context context, String path) {
        broadcastScanFile(context, path);
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return isValidBitmap(bitmap);
    }

    /**
     * Shares the name of the three-argument decodeUri, but the retries argument routes to
     * decodeUriWithRetry, which also changes options.inSampleSize when memory runs out.
     */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        return decodeUriWithRetry(context, uri, options, retries);
    }

    /**
     * Reads only the size of the image into options.outWidth and options.outHeight.
     */
    public static void decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
        // inJustDecodeBounds stays true afterwards, so reset it before using the same options for
        // a full decode.
        options.inJustDecodeBounds = true;
        decodeUri(context, uri, options);
    }

    /**
     * The largest power of two that keeps both sides of a width x height image at or above the
     * requested size, e.g. 4000x3000 for 1000x1000 gives 2.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int inSampleSize = 1;
        // An image no larger than the request on either side keeps 1, so 800x600 for 1000x1000
        // gives 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // For 4000x3000 to 1000x1000, halves 2000 and 1500 pass at size 1, so the size doubles
            // to 2; then 1000 and 750 fail, leaving 2.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The clockwise rotation in degrees the EXIF data of the image asks for: 0, 90, 180 or 270.
     * 0 when there is no EXIF data or it cannot be read.
     */
    public static int getExifRotation(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // A null stream is treated like missing EXIF data.
            if (inputStream == null) {
                return 0;
            }
            return new androidx.exifinterface.media.ExifInterface(inputStream).getRotationDegrees();
        } catch (Exception e) {
            LogUtils.log("ImageUtils", CommonUtils.stackTraceToString(e));
            return 0;
        } finally {
            // Runs for every return above, including the early ones that give 0.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * The resource image drawn over a bitmap of its size filled with color, or null when the
     * resource does not decode.
     */
    public static Bitmap decodeResourceWithColor(Context context, int resId, int color) {
        Bitmap source = decodeResource(context, resId);
        if (source == null) {
            return null;
        }
        // The result is ARGB_8888 at the source's pixel size, whatever config the source has.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        // The fill comes first so the color shows wherever the resource image is transparent.
        canvas.drawColor(color);
        canvas.drawBitmap(source, 0f, 0f, null);
        // The decoded source is recycled once drawn, and only the new bitmap is returned.
        source.recycle();
        return result;
    }
}
