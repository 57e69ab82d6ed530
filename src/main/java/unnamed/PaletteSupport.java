/*
 * Subclass of BaseSupport that declares no members of its own.
 */
package unnamed;

class PaletteSupport extends BaseSupport {
}
