/*
 * Describes one media entry by its URI and, when known, its file path, along with date added,
 * display name and media type. Two items count as equal when their URIs match or when this item's
 * non-null path equals the other item's path. The hash code and the string form come from the URI
 * alone. Any getter or method that reads fileUri throws through Preconditions if the field is
 * null.
 */
package com.jalralin.collagemaker.appdata;

import android.net.Uri;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.FileCheck;
import unnamed.Preconditions;

public final class MediaItem implements Serializable {

    private long dateAdded;

    private int mediaType;

    public final long getDateAdded() {
        return dateAdded;
    }

    @Nullable
    private String displayName;

    private long duration;

    @Nullable
    public final String getDisplayName() {
        return displayName;
    }

    private String filePath;

    @NotNull
    public Uri fileUri;

    /**
     * Path constructor: mediaType starts at 0 and duration at -1. The other constructor leaves
     * filePath null, so only items built here can match another item by path.
     */
    public MediaItem(@NotNull Uri fileUri, @NotNull String filePath) {
        Preconditions.checkParameterNotNull(fileUri, "fileUri");
        Preconditions.checkParameterNotNull(filePath, "filePath");
        duration = -1;
        this.fileUri = fileUri;
        this.filePath = filePath;
        mediaType = 0;
    }

    @NotNull
    public final Uri getFileUri() {
        Uri uri = fileUri;
        if (uri != null) {
            return uri;
        }
        Preconditions.throwUninitialized("fileUri");
        throw null;
    }

    /**
     * Passes filePath to FileCheck; filePath is null for items built with the media-type
     * constructor.
     */
    public final boolean exists() {
        return FileCheck.exists(filePath);
    }

    public final void setDisplayName(@Nullable String name) {
        displayName = name;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Any object that is not a MediaItem goes to Object.equals, which compares identity, so
        // the result is false.
        if (!(other instanceof MediaItem)) {
            return super.equals(other);
        }
        Uri uri = fileUri;
        if (uri != null) {
            MediaItem otherItem = (MediaItem) other;
            Uri otherUri = otherItem.fileUri;
            // For example, two items with different URIs but the same path are equal; an item from
            // the media-type constructor can match only by URI, because its own filePath is null.
            if (otherUri != null) {
                // Items match when either the URI or a known file path matches
                return Preconditions.areEqual(uri, otherUri) || filePath != null && Preconditions.areEqual(filePath, otherItem.filePath);
            }
            Preconditions.throwUninitialized("fileUri");
            throw null;
        }
        Preconditions.throwUninitialized("fileUri");
        throw null;
    }

    public final void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int hashCode() {
        Uri uri = fileUri;
        if (uri != null) {
            // The URI alone: items that equals matches by URI share it, whatever their other fields
            return uri.hashCode();
        }
        Preconditions.throwUninitialized("fileUri");
        throw null;
    }

    @NotNull
    @Override
    public String toString() {
        Uri uri = fileUri;
        if (uri != null) {
            String text = uri.toString();
            Preconditions.checkValueNotNull(text, "fileUri.toString()");
            return text;
        }
        Preconditions.throwUninitialized("fileUri");
        throw null;
    }

    /**
     * Sets the caller's mediaType but leaves filePath null and dateAdded at 0; duration is -1 here
     * as well, and nothing shown changes it afterwards.
     */
    public MediaItem(@NotNull Uri fileUri, int mediaType) {
        Preconditions.checkParameterNotNull(fileUri, "fileUri");
        duration = -1;
        this.fileUri = fileUri;
        this.mediaType = mediaType;
    }
}
