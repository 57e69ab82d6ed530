/*
 * Observer that forwards owner start to owner.onStart and ignores stop.
 */
package unnamed;

import androidx.annotation.NonNull;

class StartStopObserver implements LifecycleObserver2 {

  @Override
  public void onOwnerStart(@NonNull LifecycleOwner2 owner) {
    owner.onStart();
  }

  @Override
  public void onOwnerStop(@NonNull LifecycleOwner2 owner) {

  }
}
