// Stand-in for inshot.collage.adconfig.AdHolder (the in-house ad library, served by no registry): holds the loaded full-screen ads.
package inshot.collage.adconfig

object AdHolder {
    internal val loaded = HashSet<AdPlacement>()

    fun destroy() {
        loaded.clear()
    }
}
