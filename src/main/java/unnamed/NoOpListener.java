/*
 * Stateless CallbackListener whose private constructor keeps INSTANCE the only instance.
 */
package unnamed;

final class NoOpListener implements CallbackListener {
   static final CallbackListener INSTANCE = new NoOpListener();

   private NoOpListener() {
   }
}
