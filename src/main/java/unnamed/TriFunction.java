/*
 * Three-argument callback taking and returning untyped objects.
 */
package unnamed;

public interface TriFunction {
    Object invoke(Object p1, Object p2, Object p3);
}
