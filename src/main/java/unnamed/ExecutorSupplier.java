/*
 * Provider whose every get() builds a fresh single-thread executor wrapped in ExecutorWrapper; the
 * nested holder creates the singleton lazily on first access.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class ExecutorSupplier implements ObjectProvider {

   static final class InstanceHolder {
      static final ExecutorSupplier INSTANCE = new ExecutorSupplier();
   }

   @Override
   public Object get() {
      return new ExecutorWrapper(Executors.newSingleThreadExecutor());
   }

}
