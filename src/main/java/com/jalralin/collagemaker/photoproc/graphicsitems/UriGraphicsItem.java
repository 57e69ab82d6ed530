/*
 * Gives timed items a URI; getUri throws an uninitialized-property exception until a subclass
 * assigns the protected field.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.net.Uri;

import unnamed.Preconditions;

public abstract class UriGraphicsItem extends TimedItem {
  protected Uri uri;

  public final Uri getUri() {
    Uri uri = this.uri;
    if (uri == null) {
      Preconditions.throwUninitializedPropertyAccessException("uri");
      throw null;
    }
    return uri;
  }
}
