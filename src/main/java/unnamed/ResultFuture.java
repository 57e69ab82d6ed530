/*
 * Combines a Future result and a Glide Target in one type.
 */
package unnamed;

import com.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

public interface ResultFuture<R> extends Future<R>, Target<R> {
}
