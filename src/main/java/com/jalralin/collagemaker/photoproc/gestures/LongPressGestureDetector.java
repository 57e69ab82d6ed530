/*
 * A final class whose only member is a listener told when a long press begins and when it ends.
 */
package com.jalralin.collagemaker.photoproc.gestures;

public final class LongPressGestureDetector {

  public interface OnLongPressGestureListener {
    void onLongPressBegin(LongPressGestureDetector detector);

    void onLongPressEnd(LongPressGestureDetector detector);
  }

}
