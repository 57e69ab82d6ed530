/*
 * A package-private ResourceCallback that declares no members of its own.
 */
package unnamed;

final class NoOpCallback implements ResourceCallback {
}
