/*
 * Creates GlideRequest builders in place of plain RequestBuilders and ensures that the options
 * handed on by q are AppRequestOptions-based. d builds the requests. f, k and n reuse the
 * superclass factories and cast their results, and loadString chains k with j0.
 */
package com.jalralin.collagemaker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import unnamed.hb;
import unnamed.hc;
import unnamed.mb;

/**
 * {@link RequestManager} subclass that creates {@link GlideRequest} builders and
 * wraps request options in {@link AppRequestOptions}.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(@NonNull Glide glide, @NonNull hb lifecycle,
          @NonNull mb treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NonNull
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
    // The builder receives the inherited d and e fields along with this manager as its
    // RequestManager.
    return new GlideRequest<>(d, this, resourceClass, e);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder f() {
    return (GlideRequest) super.f();
  }

  /**
   * Options that are not already {@link AppRequestOptions} are applied onto a new instance of it.
   */
  @Override
  protected void q(@NonNull hc options) {
    if (options instanceof AppRequestOptions) {
      super.q(options);
    } else {
      // Both branches hand super.q an object built from AppRequestOptions; options that already
      // are one are passed through as they are instead of being copied.
      super.q(new AppRequestOptions().Y(options));
    }
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder k() {
    return (GlideRequest) super.k();
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadString(@Nullable String string) {
    return (GlideRequest<Drawable>) k().j0(string);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder n() {
    return (GlideRequest) super.n();
  }
}
