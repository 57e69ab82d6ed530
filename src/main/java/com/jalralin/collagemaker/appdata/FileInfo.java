/*
 * Carries a file's name and path in public fields; each getter returns its field or, if the field
 * was never set, throws through Preconditions.throwUninitialized.
 */
package com.jalralin.collagemaker.appdata;

import unnamed.Preconditions;

public final class FileInfo {

    public String name;

    public final String getName() {
        String str = name;
        if (str != null) {
            return str;
        }
        Preconditions.throwUninitialized("name");
        throw null;
    }

    public String path;

    public final String getPath() {
        String str = path;
        if (str != null) {
            return str;
        }
        Preconditions.throwUninitialized("path");
        throw null;
    }

}
