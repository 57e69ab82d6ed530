// Stand-in for inshot.collage.adconfig.AdLoader (the in-house ad library, served by no registry): a load here completes at once.
package inshot.collage.adconfig

object AdLoader {
    private var destroyed = false

    internal fun load(placement: AdPlacement) {
        if (!destroyed) {
            AdHolder.loaded.add(placement)
        }
    }

    fun destroy() {
        destroyed = true
    }
}
