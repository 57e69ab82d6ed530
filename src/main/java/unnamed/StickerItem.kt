/*
 * Builds a StickerItem from one sticker JSON object and keeps a per-package "new" flag in
 * SharedPreferences up to date. fromJson copies JSON fields into inherited PackageItem properties
 * and runs URL fields through resolveUrl. It derives a short package name from packageID and uses
 * that name as the key for the flag. It only writes through the supplied editor, so the caller
 * must apply or commit it.
 */
package unnamed

import android.content.SharedPreferences
import org.json.JSONObject
import java.util.Locale

class StickerItem : PackageItem() {

    var defaultScale = 0f
    var changeColor = false
    /**
     * Also the fallback when the JSON has no itemPerRow.
     */
    var itemPerRow = 5

    val proIndexs = mutableListOf<Int>()
    val rotateIndexs = mutableListOf<Int>()

    lateinit var thumbUrl: String
    lateinit var resUrl: String

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject, sp: SharedPreferences, editor: SharedPreferences.Editor): StickerItem {
            val am1 = StickerItem()
            // createTime is kept in fileSize and later compared against the current time in
            // seconds.
            am1.fileSize = json.optLong("createTime")
            val continueTime = json.optInt("continueTime", 7)
            // This is the number of seconds in continueTime days, so the default of 7 gives
            // 604800.
            am1.cacheDuration = 24 * 60 * 60 * continueTime
            am1.downloadState = json.optInt("activeType")
            json.optInt("stickerType")
            json.optBoolean("needMultiply", false)
            am1.itemPerRow = json.optInt("itemPerRow", 5)
            am1.sortOrder = json.optInt("startVersion")
            am1.versionCode = json.optInt("order")

            am1.isInstalled = json.optBoolean("showInTab")
            am1.progress = json.optInt("orderInTab")
            json.optBoolean("showInHome")
            json.optInt("orderInHome")
            am1.defaultScale = json.optDouble("defaultScale", 0.0).toFloat()
            am1.changeColor = json.optBoolean("changeColor")
            val proIndexs = json.optJSONArray("proIndexs")
            if (proIndexs != null) {
                val length = proIndexs.length()
                for (i in 0 until length) {
                    // getInt throws JSONException when an element cannot be read as an int.
                    val v = proIndexs.getInt(i)
                    am1.proIndexs.add(v)
                }
            }
            val rotateIndexs = json.optJSONArray("rotateIndexs")
            if (rotateIndexs != null) {
                val length = rotateIndexs.length()
                for (i in 0 until length) {
                    val v = rotateIndexs.getInt(i)
                    am1.rotateIndexs.add(v)
                }
            }
            val thumbUrl = json.optString("thumbURL")
            am1.thumbUrl = resolveUrl(thumbUrl)
            val resUrl = json.optString("resURL")
            am1.resUrl = resolveUrl(resUrl)

            am1.position = json.optInt("count")
            val displayName = json.optString("iconURL")
            am1.displayName = resolveUrl(displayName)
            val unlockIconUrl = json.optString("unlockIconUrl")
            resolveUrl(unlockIconUrl)
            val packageID = json.optString("packageID")
            // Locale.ENGLISH keeps lowercasing independent of the device locale.
            am1.packageId = packageID.lowercase(Locale.ENGLISH)
            val index = am1.packageId.indexOfLast {
                it == '.'
            }
            // Takes the text after the last dot, e.g. "pack.sticker.heart" gives "heart"; with no
            // dot the whole id is used.
            val shortPackageName = if (index >= 0) {
                am1.packageId.substring(index + 1)
            } else {
                am1.packageId
            }
            // the "new" flag stays set only while the sticker is within its active period
            if (sp.contains("NewSticker_" + shortPackageName)) {
                // An existing true flag is only turned off here, once more than cacheDuration
                // seconds have passed since createTime. It is never turned back on.
                if (sp.getBoolean("NewSticker_" + shortPackageName, false)
                    && (System.currentTimeMillis() / 1000 - am1.fileSize) > am1.cacheDuration
                ) {
                    editor.putBoolean("NewSticker_" + shortPackageName, false)
                }
            } else {
                // On first sighting the sticker counts as new when it was created less than
                // cacheDuration ago, e.g. created a day ago with the 7-day default gives true.
                editor.putBoolean(
                    "NewSticker_" + shortPackageName,
                    System.currentTimeMillis() / 1000 - am1.fileSize < am1.cacheDuration
                )
            }
            am1.packageName = shortPackageName
            am1.price = resolveUrl(json.optString("packageURL"))
            return am1
        }
    }

}
