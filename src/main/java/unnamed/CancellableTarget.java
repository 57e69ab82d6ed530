/*
 * A Glide Target that can also report whether it was cancelled and accept a SizeReadyCallback.
 */
package unnamed;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public interface CancellableTarget<T> extends Target<T> {
     boolean isCancelled();

     void setCallback(SizeReadyCallback cb);
}
