/*
 * Backs an emoji picker list in which each adapter position is an EmojiRow: either a category
 * header or a row of up to seven drawable ids cut from one of the companion arrays by start and
 * end. The init block loads saved recent names from shared preferences, resolves them to ids and
 * builds the flat list, with the recent header at position 0 and the recent row at position 1. A
 * click moves the tapped emoji's resource name to the front of the recent list, points row 1 at
 * the new ids, refreshes positions 0 and 1 and reports the pick to the listener. Clicks change the
 * recent list only in memory, so saveRecentEmojis must be called for it to be kept.
 */
package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import instagramstory.instastory.storymaker.R
import java.util.Locale
import com.bumptech.glide.Glide
import unnamed.Logger2
import unnamed.ViewUtils

class EmojiAdapter(context: Context): BaseClickAdapter(context) {
    /**
     * Flat list that the adapter positions index into; onClick relies on index 1 being the recent
     * row.
     */
    private val showEmojiList = arrayListOf<EmojiRow>()
    /**
     * Resource names of recently picked emojis, newest first, capped at seven by onClick.
     */
    private val recentNames: ArrayList<String> = arrayListOf()
    /**
     * Drawable ids resolved from recentNames; row 1 shares this array, so it must be handed to
     * that row again whenever it is replaced.
     */
    private var recentEmojiIds = intArrayOf()

    companion object {
        // Seven title strings, one per header: the i-th header built in setShowEmojiList reads
        // entry i. Index 0 is used by the recent header and 1 to 6 by the category headers in the
        // order they are added.
        private val categoryTitles = intArrayOf(R.string.bo, R.string.bn, R.string.bk, R.string.bj, R.string.bm, R.string.bi, R.string.bl)

        private val peopleEmojis = intArrayOf(R.drawable.people_emoji_000, R.drawable.people_emoji_001, R.drawable.people_emoji_002,
                R.drawable.people_emoji_003, R.drawable.people_emoji_004, R.drawable.people_emoji_005, R.drawable.people_emoji_006,
                R.drawable.people_emoji_007, R.drawable.people_emoji_008, R.drawable.people_emoji_009, R.drawable.people_emoji_010,
                R.drawable.people_emoji_011, R.drawable.people_emoji_012, R.drawable.people_emoji_013, R.drawable.people_emoji_014,
                R.drawable.people_emoji_015, R.drawable.people_emoji_016, R.drawable.people_emoji_017, R.drawable.people_emoji_018,
                R.drawable.people_emoji_019, R.drawable.people_emoji_020, R.drawable.people_emoji_021, R.drawable.people_emoji_022,
                R.drawable.people_emoji_023, R.drawable.people_emoji_024, R.drawable.people_emoji_025, R.drawable.people_emoji_026,
                R.drawable.people_emoji_027, R.drawable.people_emoji_028, R.drawable.people_emoji_029, R.drawable.people_emoji_030,
                R.drawable.people_emoji_031, R.drawable.people_emoji_032, R.drawable.people_emoji_033, R.drawable.people_emoji_034,
                R.drawable.people_emoji_035, R.drawable.people_emoji_036, R.drawable.people_emoji_037, R.drawable.people_emoji_038,
                R.drawable.people_emoji_039, R.drawable.people_emoji_040, R.drawable.people_emoji_041)

        private val emotionEmojis = intArrayOf(R.drawable.emotion_emoji_000, R.drawable.emotion_emoji_001, R.drawable.emotion_emoji_002,
                R.drawable.emotion_emoji_003, R.drawable.emotion_emoji_004, R.drawable.emotion_emoji_005, R.drawable.emotion_emoji_006,
                R.drawable.emotion_emoji_007, R.drawable.emotion_emoji_008, R.drawable.emotion_emoji_009, R.drawable.emotion_emoji_010,
                R.drawable.emotion_emoji_011, R.drawable.emotion_emoji_012, R.drawable.emotion_emoji_013)

        private val celebrationEmojis = intArrayOf(R.drawable.celebration_emoji_000, R.drawable.celebration_emoji_001, R.drawable.celebration_emoji_002,
                R.drawable.celebration_emoji_003, R.drawable.celebration_emoji_004, R.drawable.celebration_emoji_005, R.drawable.celebration_emoji_006,
                R.drawable.celebration_emoji_007, R.drawable.celebration_emoji_008, R.drawable.celebration_emoji_009, R.drawable.celebration_emoji_010,
                R.drawable.celebration_emoji_011, R.drawable.celebration_emoji_012, R.drawable.celebration_emoji_013)

        private val natureEmojis = intArrayOf(R.drawable.nature_emoji_000, R.drawable.nature_emoji_001, R.drawable.nature_emoji_002,
                R.drawable.nature_emoji_003, R.drawable.nature_emoji_004, R.drawable.nature_emoji_005, R.drawable.nature_emoji_006,
                R.drawable.nature_emoji_007, R.drawable.nature_emoji_008, R.drawable.nature_emoji_009, R.drawable.nature_emoji_010,
                R.drawable.nature_emoji_011, R.drawable.nature_emoji_012, R.drawable.nature_emoji_013)

        private val activityEmojis = intArrayOf(R.drawable.activity_emoji_000, R.drawable.activity_emoji_001, R.drawable.activity_emoji_002,
                R.drawable.activity_emoji_003, R.drawable.activity_emoji_004, R.drawable.activity_emoji_005, R.drawable.activity_emoji_006,
                R.drawable.activity_emoji_007, R.drawable.activity_emoji_008, R.drawable.activity_emoji_009, R.drawable.activity_emoji_010,
                R.drawable.activity_emoji_011, R.drawable.activity_emoji_012, R.drawable.activity_emoji_013)

        private val foodEmojis = intArrayOf(R.drawable.food_emoji_000, R.drawable.food_emoji_001, R.drawable.food_emoji_002,
                R.drawable.food_emoji_003, R.drawable.food_emoji_004, R.drawable.food_emoji_005, R.drawable.food_emoji_006,
                R.drawable.food_emoji_007, R.drawable.food_emoji_008, R.drawable.food_emoji_009, R.drawable.food_emoji_010,
                R.drawable.food_emoji_011, R.drawable.food_emoji_012, R.drawable.food_emoji_013)
    }

    /**
     * Stores each name followed by "#", so [a, b] becomes "a#b#"; init drops the empty piece after
     * the last "#" when it splits. Falls back to the application context when this adapter's
     * context is null.
     */
    fun saveRecentEmojis() {
        (context?: MyApplication.appContext).getSharedPreferences("story", Context.MODE_PRIVATE).edit().putString("recentEmojiArray", recentNames.joinToString("") { it + "#" }).apply()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType comes from getItemViewType, so the holder class always matches the EmojiRow
        // type at that position.
        return if (viewType == ViewCell.Type.EMOJI_ROW){
            EmojiRowViewHolder(inflater.inflate(R.layout.eo, viewGroup, false))
        }else{
            CategoryViewHolder(inflater.inflate(R.layout.ep, viewGroup, false));
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = showEmojiList[position]
        if(viewHolder is CategoryViewHolder){
            // A header row keeps the title array in ids and its own index in start, so ids[start]
            // is a string resource, not a drawable.
            viewHolder.titleView.text = context!!.resources.getString(item.ids[item.start]).toUpperCase(Locale.ROOT)
            viewHolder.titleView.visibility = View.VISIBLE
            // The recent header is hidden while the recent row below it has no ids.
            if (position == 0 && showEmojiList[1].ids.isEmpty()) {
                viewHolder.titleView.visibility = View.GONE
            }
        }else if(viewHolder is EmojiRowViewHolder){
            // With no recents every slot starts GONE, otherwise INVISIBLE; the slots that hold ids
            // are then made VISIBLE below. An empty recent row (end 0) skips the block below and
            // keeps all slots GONE.
            viewHolder.setImagesVisibility(if (recentEmojiIds.isEmpty()) View.GONE else View.INVISIBLE)
            val start = item.start
            val end = item.end
            if(item.ids.isNotEmpty() && end > 0){
                // viewId and slot are the same value; each slot shows ids[start + slot].
                for ((viewId, slot) in (0 until (end - start)).withIndex()) {
                    val resId = item.ids[start + slot]
                    viewHolder.getImageView(viewId)?.apply {
                        visibility = View.VISIBLE
                        setOnClickListener(this@EmojiAdapter)
                        // The drawable id is stored under the view's own id as the key, which is
                        // how onClick reads it back.
                        setTag(id, resId)
                        // Clearing first cancels any earlier load on a recycled view, so an image
                        // from an old position cannot land after the new one.
                        Glide.with(this@EmojiAdapter.context).clear(this)
                        Glide.with(this@EmojiAdapter.context).asDrawable().load(resId).override(itemSize, itemSize).into(this)
                    }
                }

                // Hides the unused slots of a short row: three recent ids give slots 3..6
                // INVISIBLE, while a full row of seven gives the empty range 7..6.
                for (m in (end - start)..6) {
                    viewHolder.getImageView(m)?.visibility = View.INVISIBLE
                }
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        return showEmojiList[position].type
    }

    override fun getItemCount(): Int {
        return showEmojiList.size
    }

    override fun onClick(v: View) {
        // Nothing is recorded when no listener is set.
        if (listener != null) {
            (v.getTag(v.id))?.let { it as? Int}?.let {
                val resName = try{
                    // getResourceName throws for an id it cannot find; that click is then ignored.
                    context!!.resources.getResourceName(it)
                }catch (e: Exception){
                    e.printStackTrace()
                    null
                }
                if (null != resName) {
                    // A new name goes to the front and the oldest is dropped past seven, so [a..g]
                    // plus h gives [h, a..f]. A name already present is moved to the front
                    // instead.
                    if (!recentNames.contains(resName)) {
                        recentNames.add(0, resName)
                        if (recentNames.size > 7) {
                            recentNames.removeAt(recentNames.size - 1)
                        }
                    }else{
                        recentNames.remove(resName)
                        recentNames.add(0, resName)
                    }
                    updateRecentEmojiIds()
                    // Row 1 is set to the whole new array (start 0, end size), which fits one row
                    // because of the cap of seven.
                    showEmojiList[1].update(recentEmojiIds, 0, recentEmojiIds.size)
                    // Position 0 is redrawn too, because the header's visibility depends on
                    // whether row 1 is empty.
                    notifyItemRangeChanged(0, 2)
                    // The first matching substring in this order wins; with no match the template
                    // yields "Original/null".
                    val source = when {
                        resName.contains("activity") -> "activity"
                        resName.contains("celebration") -> "celebration"
                        resName.contains("emotion") -> "emotion"
                        resName.contains("food") -> "food"
                        resName.contains("nature") -> "nature"
                        resName.contains("people") -> "people"
                        else -> null
                    }.let {"Original/$it" }

                    listener?.onItemAction(v, source, resName)
                }
            }
        }
    }

    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder.
     */
    internal object ViewCell {
        object Type {
            val EMOJI_CATEGORY = 0
            val EMOJI_ROW = 1
        }
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.hh)


    }

    class EmojiRowViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val imageView0: ImageView = rootView.findViewById(R.id.hi)
        private val imageView1: ImageView = rootView.findViewById(R.id.hj)
        private val imageView2: ImageView = rootView.findViewById(R.id.hk)
        private val imageView3: ImageView = rootView.findViewById(R.id.hl)
        private val imageView4: ImageView = rootView.findViewById(R.id.hm)
        private val imageView5: ImageView = rootView.findViewById(R.id.hn)
        private val imageView6: ImageView = rootView.findViewById(R.id.ho)

        /**
         * Maps slot 0..6 to its image view; any other index yields null, which the bind loops
         * skip.
         */
        fun getImageView(index: Int): ImageView? = when (index) {
            0 -> imageView0
            1 -> imageView1
            2 -> imageView2
            3 -> imageView3
            4 -> imageView4
            5 -> imageView5
            6 -> imageView6
            else -> null
        }

        fun setImagesVisibility(visibility: Int){
            imageView0.visibility = visibility
            imageView1.visibility = visibility
            imageView2.visibility = visibility
            imageView3.visibility = visibility
            imageView4.visibility = visibility
            imageView5.visibility = visibility
            imageView6.visibility = visibility
        }
    }


    /**
     * One list entry. For a row, ids[start until end] are the drawables shown; for a header,
     * ids[start] is the title string. Fields are mutable so the recent row can be pointed at a new
     * array.
     */
    class EmojiRow(val type: Int, var ids: IntArray, var start: Int, var end: Int){

        fun update(newIds: IntArray, newStart: Int, newEnd: Int){
            ids = newIds
            start = newStart
            end = newEnd
        }

    }

    /**
     * This block runs after the property initializers above it, so recentNames and showEmojiList
     * already exist when it uses them.
     */
    init{
        try {
            val prefs = context.getSharedPreferences("story", Context.MODE_PRIVATE)
            val list = prefs.getString("recentEmojiArray", null)
            // A missing or empty value leaves the recent list empty.
            if (list != null && list != "") {
                recentNames.addAll(list.split("#".toRegex()).filter { it.isNotEmpty() }.toTypedArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Passes 40dp, converted to pixels, to the base adapter.
        setPosition(ViewUtils.dpToPx(context, 40f).toInt())

        // Rounds up to whole rows of seven: 42 ids give 6 rows, 14 give 2, and 15 would give 3.
        fun rowCount(ids: IntArray) = ids.size / 7 + if(ids.size % 7 == 0) 0 else 1

        fun setShowEmojiList() {
            // The recent ids must be resolved before row 1 is built from them.
            updateRecentEmojiIds()

            Logger2.log("Tag", "Start setShowEmojiList")
            categoryTitles.let {
                var index = 0
                // Arguments are evaluated left to right, so this header gets start 0 and end 1 and
                // leaves index at 1. Each later header takes the next title index.
                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_CATEGORY, it, index, ++index))
                // Holds every recent id in one row; when there are none, end is 0 and binding
                // shows nothing.
                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_ROW, recentEmojiIds, 0, recentEmojiIds.size))

                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_CATEGORY, it, index, ++index))
                peopleEmojis.let { ids ->
                    for (i in 0 until rowCount(ids)) {
                        // Row i covers ids[i*7] up to ids[min((i+1)*7, size)]; with 42 people ids
                        // the last row is 35..42.
                        showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_ROW, ids, i * 7, Math.min((i + 1) * 7, ids.size)))
                    }
                }

                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_CATEGORY, it, index, ++index))
                emotionEmojis.let { ids ->
                    for (i in 0 until rowCount(ids)) {
                        showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_ROW, ids, i * 7, Math.min((i + 1) * 7, ids.size)))
                    }
                }

                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_CATEGORY, it, index, ++index))
                celebrationEmojis.let { ids ->
                    for (i in 0 until rowCount(ids)) {
                        showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_ROW, ids, i * 7, Math.min((i + 1) * 7, ids.size)))
                    }
                }

                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_CATEGORY, it, index, ++index))
                natureEmojis.let { ids ->
                    for (i in 0 until rowCount(ids)) {
                        showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_ROW, ids, i * 7, Math.min((i + 1) * 7, ids.size)))
                    }
                }

                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_CATEGORY, it, index, ++index))
                activityEmojis.let { ids ->
                    for (i in 0 until rowCount(ids)) {
                        showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_ROW, ids, i * 7, Math.min((i + 1) * 7, ids.size)))
                    }
                }

                showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_CATEGORY, it, index, ++index))
                foodEmojis.let { ids ->
                    for (i in 0 until rowCount(ids)) {
                        showEmojiList.add(EmojiRow(ViewCell.Type.EMOJI_ROW, ids, i * 7, Math.min((i + 1) * 7, ids.size)))
                    }
                }
                Logger2.log("Tag", "Finished setShowEmojiList")
            }
        }

        setShowEmojiList()
    }

    // Resolves the recent names to drawable ids; unresolved names are skipped and the array is trimmed to the resolved ids
    private fun updateRecentEmojiIds(){
        if(recentNames.size > 0) {
            recentEmojiIds = IntArray(recentNames.size)
            var index = 0
            for (name in recentNames) {
                recentEmojiIds[index] = ViewUtils.getResourceId(context, name)
                // A zero id is not counted, so the next name overwrites its slot: names [x, y, z]
                // with y unresolved give [X, Z] after copyOf(2). An empty recentNames leaves the
                // previous array in place.
                if(recentEmojiIds[index] != 0){
                    index++
                }
            }
            recentEmojiIds = recentEmojiIds.copyOf(index)
        }
    }

}
