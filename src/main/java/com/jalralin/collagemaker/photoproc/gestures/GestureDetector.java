/*
 * Contract for a detector that takes MotionEvents through onTouchEvent and reports gestures to a
 * general listener and a rotation listener.
 */
package com.jalralin.collagemaker.photoproc.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

  boolean onTouchEvent(MotionEvent event);

  boolean isScaling();

  void setOnGestureListener(OnGestureListener listener);

  void setOnRotateGestureListener(RotateGestureDetector.OnRotateGestureListener onRotateGestureListener);
}
