/*
 * Narrows Glide's RequestBuilder so each chained builder call hands back a GlideRequest of the
 * same transcode type. Each override forwards its arguments to the superclass method and casts the
 * result, so callers can keep chaining without casting. J differs: it discards the superclass
 * result and returns this. a(ac) is routed to Z_2 and overrideSize to O, rather than to superclass
 * methods of their own name. Instances are made by GlideRequests.d, which passes its own manager
 * in.
 */
package com.jalralin.collagemaker;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.g;
import com.bumptech.glide.k;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.m;

import unnamed.ac;
import unnamed.d9;
import unnamed.gc;
import unnamed.v5;

/**
 * {@link RequestBuilder} subclass that overrides the builder methods to return instances of this class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Package-private, so builders are created inside this package, as GlideRequests.d does; every
   * argument is passed on unchanged.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
          @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
      super(glide, requestManager, transcodeClass, context);
  }

  @Override
  @NonNull
  public ac J() {
    // Whatever super.J returns is ignored, so the caller always stays on this same GlideRequest.
    super.J();
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public ac K() {
    // The cast is checked at run time: if the superclass returned anything but a GlideRequest, a
    // ClassCastException would be thrown here, and the same holds for every cast below.
    return (GlideRequest<TranscodeType>) super.K();
  }

  @Override
  @NonNull
  @CheckResult
  public ac L() {
    return (GlideRequest<TranscodeType>) super.L();
  }

  @Override
  @NonNull
  @CheckResult
  public ac M() {
    return (GlideRequest<TranscodeType>) super.M();
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> overrideSize(int width, int height) {
    // Named alias for O that takes the same width and height and returns the same builder.
    return (GlideRequest<TranscodeType>) super.O(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public ac O(int width, int height) {
    return (GlideRequest<TranscodeType>) super.O(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public ac P(@NonNull g option) {
    return (GlideRequest<TranscodeType>) super.P(option);
  }

  @Override
  @NonNull
  @CheckResult
  public ac R(@NonNull h option, @NonNull Object value) {
    return (GlideRequest<TranscodeType>) super.R(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public ac S(@NonNull com.bumptech.glide.load.g option) {
    return (GlideRequest<TranscodeType>) super.S(option);
  }

  @Override
  @NonNull
  @CheckResult
  public ac T(boolean enabled) {
    return (GlideRequest<TranscodeType>) super.T(enabled);
  }

  @Override
  @NonNull
  @CheckResult
  public ac U(@NonNull m option) {
    return (GlideRequest<TranscodeType>) super.U(option);
  }

  @Override
  @NonNull
  @CheckResult
  public ac X(boolean enabled) {
    return (GlideRequest<TranscodeType>) super.X(enabled);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder Y(@Nullable gc option) {
    // Declared as RequestBuilder, but the object handed back is still cast to GlideRequest.
    return (GlideRequest<TranscodeType>) super.Y(option);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> n0(@NonNull k<?, ? super TranscodeType> options) {
    return (GlideRequest<TranscodeType>) super.n0(options);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder g0(@Nullable Uri uri) {
    return ((GlideRequest<TranscodeType>) super.g0(uri));
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder h0(@Nullable @DrawableRes @RawRes Integer resourceId) {
    return ((GlideRequest<TranscodeType>) super.h0(resourceId));
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder i0(@Nullable Object model) {
    return ((GlideRequest<TranscodeType>) super.i0(model));
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder j0(@Nullable String string) {
    return ((GlideRequest<TranscodeType>) super.j0(string));
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder Z_2(@NonNull ac options) {
    return (GlideRequest<TranscodeType>) super.Z_2(options);
  }

  @Override
  @NonNull
  @CheckResult
  public ac a(@NonNull ac options) {
    // Delegates to super.Z_2 rather than super.a, so a and Z_2 run the same superclass code for
    // the same options.
    return (GlideRequest<TranscodeType>) super.Z_2(options);
  }

  @Override
  @CheckResult
  public Object clone() {
    // Object.clone is routed through c_4, so clone and c_4 return the same kind of copy.
    return c_4();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> c_4() {
    return (GlideRequest<TranscodeType>) super.c_4();
  }

  @Override
  @NonNull
  @CheckResult
  public ac d(@NonNull Class resourceClass) {
    return (GlideRequest<TranscodeType>) super.d(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public ac e(@NonNull v5 strategy) {
    return (GlideRequest<TranscodeType>) super.e(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public ac f(@NonNull d9 strategy) {
    return (GlideRequest<TranscodeType>) super.f(strategy);
  }
}
