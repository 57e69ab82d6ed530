/*
 * Supplies the pages of a sticker ViewPager2: a few built-in panels first, then one cloud panel
 * per sticker package. When hasRecent is true there are three fixed pages (recent, custom, emoji),
 * otherwise two (custom, emoji). getIcon, getTitle and createFragment all apply that same offset
 * when they index items. getIcon returns a drawable resource id for fixed pages and the package's
 * display name for the rest, so callers must handle both types.
 */
package com.jalralin.collagemaker.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import instagramstory.instastory.storymaker.R
import unnamed.CloudStickerPanel
import unnamed.CustomStickerPanel
import unnamed.EmojiStickerFragment
import unnamed.HistoryStickerPanel
import unnamed.PackageItem
import unnamed.StickerItem

class StickerPagerAdapter(
    fragment: Fragment,
    private val items: List<PackageItem>,
    private val hasRecent: Boolean
) : FragmentStateAdapter(fragment) {

    fun getIcon(position: Int): Any {
        return if (hasRecent) {
            when (position) {
                0 -> R.drawable.nj
                1 -> R.drawable.ng
                2 -> R.drawable.people_emoji_001
                else -> (items[position - 3] as StickerItem).displayName
            }
        } else {
            when (position) {
                0 -> R.drawable.ng
                1 -> R.drawable.people_emoji_001
                else -> (items[position - 2] as StickerItem).displayName
            }
        }
    }

    fun getTitle(position: Int) : String {
        return if (hasRecent) {
            when (position) {
                0 -> "Recent"
                1 -> "DIY"
                2 -> "Emoji"
                else -> (items[position - 3] as StickerItem).packageName
            }
        } else {
            when (position) {
                0 -> "DIY"
                1 -> "Emoji"
                else -> (items[position - 2] as StickerItem).packageName
            }
        }
    }

    override fun createFragment(position: Int): Fragment {
        return if (hasRecent) {
            when (position) {
                0 -> HistoryStickerPanel()
                1 -> CustomStickerPanel()
                2 -> EmojiStickerFragment()
                else -> CloudStickerPanel(items[position - 3] as StickerItem)
            }
        } else {
            when (position) {
                0 -> CustomStickerPanel()
                1 -> EmojiStickerFragment()
                else -> CloudStickerPanel(items[position - 2] as StickerItem)
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, hasRecent with 4 packages gives 7 pages, and page 5 maps to items[2]. Each
        // element reached this way is cast to StickerItem.
        return items.size + (if (hasRecent) 3 else 2)
    }

}
