/*
 * Abstract Wrapper that keeps another Wrapper, set once, in a protected field for subclasses.
 */
package unnamed;

abstract class ForwardingWrapper extends Wrapper {

  protected final Wrapper delegate;

  ForwardingWrapper(Wrapper delegate) {
    this.delegate = delegate;
  }
}
