/*
 * Holds one shared instance; the private constructor stops any other code from creating more.
 */
package unnamed;

public final class SingletonMarker {

  public static final SingletonMarker INSTANCE = new SingletonMarker();

  private SingletonMarker() {
  }
}
