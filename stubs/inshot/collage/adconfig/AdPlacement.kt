// Stand-in for inshot.collage.adconfig.AdPlacement (the in-house ad library, served by no registry): where a full-screen ad is shown.
package inshot.collage.adconfig

enum class AdPlacement {
    Picker,
    ResultPage
}
