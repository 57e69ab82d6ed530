/*
 * Builds a fixed in-memory catalogue of gradient backgrounds and sticker categories, all inside
 * the object's initializer. Each gradient combines a drawable resource, an Android
 * GradientDrawable orientation and two or three colours parsed from hex strings. A gradient's
 * position in the list is the index callers pass to getGradientModel. Both private lists are
 * filled only in init and never changed afterwards, so indexes stay the same for the life of the
 * process.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import instagramstory.instastory.storymaker.R

/**
 * As a Kotlin object, its init block runs once, on first access, through JVM class initialization,
 * so every caller sees the fully built lists.
 */
object PatternManager {
    /**
     * Indexes follow the order of the add calls in init: the R.drawable.q5 entry is index 0 and
     * the R.drawable.qq entry is index 22.
     */
    private val gradients = ArrayList<GradientConfig?>()
    private val yourStickers: ArrayList<Any?> = ArrayList<Any?>()
    /**
     * Filled in init in this order: Store, Custom, Blur, White, Color.
     */
    private val stickerCategories: ArrayList<StickerCategory?> = ArrayList<StickerCategory?>()

    init {
        HashMap<String?, Any?>()

        // Color.parseColor throws IllegalArgumentException on a malformed string. Because this
        // runs during object initialization, a single bad colour would make the first access to
        // PatternManager fail with ExceptionInInitializerError. BL_TR runs the colour array from
        // the bottom-left corner toward the top-right.
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.q5, GradientDrawable.Orientation.BL_TR,
                intArrayOf(Color.parseColor("#EAF599"), Color.parseColor("#7BF6F5"))
            )
        )

        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.q6, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.parseColor("#63C1FE"), Color.parseColor("#FBC1F2"))
            )
        )

        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.q7, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.parseColor("#6FE9D3"), Color.parseColor("#9082E6"))
            )
        )

        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.q8, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.parseColor("#FED3FE"), Color.parseColor("#FBCBBF"))
            )
        )

        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.q9, GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor("#9DF1EC"), Color.parseColor("#4ACBC3"))
            )
        )
        // The drawable name q_ is used exactly as it stands; its position in the list makes it
        // index 5.
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.q_, GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor("#FFB983"), Color.parseColor("#FE6DE5"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qa, GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor("#C9FEBE"), Color.parseColor("#FEADBA"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qb, GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor("#FA7491"), Color.parseColor("#FF9A88"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qc, GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor("#FD7096"), Color.parseColor("#FEE331"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qd, GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor("#00A9C1"), Color.parseColor("#E6F97E"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qe, GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor("#19D2E5"), Color.parseColor("#4326CA"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qf, GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor("#FCAC39"), Color.parseColor("#FF4A86"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qg, GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor("#FECF08"), Color.parseColor("#FE18BD"))
            )
        )
        // This is the first entry with three colours instead of two. Seven entries take three
        // colours: qh, qi, qj, qn, qo, qp and qq. The rest take two.
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qh, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#31D9FF"),
                    Color.parseColor("#F08887"),
                    Color.parseColor("#FF5E4F")
                )
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qi, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#42C14A"),
                    Color.parseColor("#00AB81"),
                    Color.parseColor("#003B8E")
                )
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qj, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#004ABF"),
                    Color.parseColor("#CB33A5"),
                    Color.parseColor("#F76061")
                )
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qk, GradientDrawable.Orientation.BL_TR,
                intArrayOf(Color.parseColor("#9BEFE1"), Color.parseColor("#4925F4"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.ql, GradientDrawable.Orientation.BL_TR,
                intArrayOf(Color.parseColor("#FF7BF5"), Color.parseColor("#5A86FF"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qm, GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor("#FAC8FC"), Color.parseColor("#D100E0"))
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qn, GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    Color.parseColor("#36D08E"),
                    Color.parseColor("#C8E077"),
                    Color.parseColor("#FF54CE")
                )
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qo, GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    Color.parseColor("#8977EB"),
                    Color.parseColor("#35F4FB"),
                    Color.parseColor("#F5FE7E")
                )
            )
        )
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qp, GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    Color.parseColor("#634EF4"),
                    Color.parseColor("#EBC7FA"),
                    Color.parseColor("#5FE9C9")
                )
            )
        )
        // This is the last gradient, so its index is gradients.size - 1. Any new add placed after
        // it extends the valid range of getGradientModel.
        gradients.add(
            GradientUtils.createGradientDrawable(
                R.drawable.qq, GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#6DCDD0"),
                    Color.parseColor("#BDD7B9"),
                    Color.parseColor("#FFA86D")
                )
            )
        )

        // Default data category
        stickerCategories.add(
            StickerCategory(
                "S",
                "Store",
                R.string.dp,
                R.drawable.jg
            )
        )
        // Every StickerCategory is built from a one-letter code, an English name, a string
        // resource and a drawable resource. This one sits at index 1, after Store.
        stickerCategories.add(
            StickerCategory(
                "C", "Custom", R.string.b6,
                R.drawable.gr
            )
        )
        stickerCategories.add(
            StickerCategory(
                "B", "Blur", R.string.aj,
                R.drawable.ca
            )
        )
        stickerCategories.add(
            StickerCategory(
                "W", "White", R.string.i8,
                R.drawable.cb
            )
        )
        // Uses the same one-letter code "C" as the Custom entry, so the code alone cannot tell the
        // two apart. They differ only in name, string resource and drawable.
        stickerCategories.add(
            StickerCategory(
                "C", "Color", R.string.ax,
                R.drawable.c8
            )
        )
    }

    /**
     * Any position outside the list returns null rather than throwing. With the 23 entries
     * above, 0..22 are valid, while -1 or 23 give null.
     */
    fun getGradientModel(pos: Int): GradientConfig? {
        // The bounds check reads gradients.size at call time. Adding, removing or reordering an
        // add call in init therefore changes both the valid range and which gradient each index
        // returns.
        return if (pos < 0 || pos >= gradients.size) null else {
            // The list's element type is nullable, but this cast is to the non-null type. A null
            // stored at a valid index would throw here instead of returning null.
            gradients[pos] as GradientConfig
        }
    }
}
