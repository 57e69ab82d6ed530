package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import unnamed.Preconditions;

/**
 * A wrapper around {@link FileProvider} that degrades gracefully on versions older than
 * {@link android.os.Build.VERSION_CODES#N}.
 */
public final class FileProvider extends androidx.core.content.FileProvider {

    /**
     * A wrapper around {@link FileProvider#getUriForFile(Context, String, File)} that falls back to
     * {@link Uri#fromFile(File)} prior to API level 24.
     */
    public static final Uri getUriForFile(Context context, String authority, File file) {
        Preconditions.checkParameterNotNull(context, "context");
        Preconditions.checkParameterNotNull(authority, "authority");
        Preconditions.checkParameterNotNull(file, "file");

        Uri uri;
        // On API 24 and above the androidx provider builds a content URI. Below that a plain file
        // URI is returned, because attachInfo never configures the provider there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = androidx.core.content.FileProvider.getUriForFile(context, authority, file);
            Preconditions.checkValueNotNull(uri, "androidx.core.content.Fi…context, authority, file)");
        } else {
            uri = Uri.fromFile(file);
            Preconditions.checkValueNotNull(uri, "Uri.fromFile(file)");
        }
        return uri;
    }

    /**
     * Attaches the FileProvider only on API level 24 and above.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Preconditions.checkParameterNotNull(context, "context");
        Preconditions.checkParameterNotNull(info, "info");

        // Below API 24 the provider is left unconfigured. getUriForFile uses the same SDK check,
        // so it never reaches the androidx path on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachInfo(context, info);
        }
    }

}
