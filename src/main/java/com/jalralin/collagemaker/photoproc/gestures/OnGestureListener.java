/*
 * Callbacks for drag, scale and fling gestures; each one receives the MotionEvent that set it off
 * plus the values worked out from it.
 */
package com.jalralin.collagemaker.photoproc.gestures;

import android.view.MotionEvent;

public interface OnGestureListener {
  void onFling(MotionEvent motionEvent, float velocityX,
      float velocityY, float dt, float dsq);

  void onScale(MotionEvent motionEvent, float scaleFactor, float focusX, float focusY);

  void onDrag(MotionEvent motionEvent, float x, float y);
}
