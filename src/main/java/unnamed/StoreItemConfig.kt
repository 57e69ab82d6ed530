/*
 * Builds a store item from a JSON object, copying values into PackageItem properties whose names
 * differ from the JSON keys, e.g. "order" goes to versionCode and "iconURL" to displayName. A few
 * keys are read and their values discarded. Any exception stops parsing silently and the partly
 * filled bean is returned, so lateinit fields such as color and letter can stay unassigned.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.jalralin.collagemaker.MyApplication
import org.json.JSONObject
import java.util.Locale

class StoreItemConfig : PackageItem() {
    lateinit var letter: String
    lateinit var color: String
    var thumbUrl: String? = null
    var isEncrypted: Boolean = false
    var encryptType: Int = 0

    companion object {

        @JvmStatic
        fun fromJson(json: JSONObject): StoreItemConfig {
            val bean = StoreItemConfig()
            try {
                bean.sortOrder = json.optInt("startVersion")
                bean.downloadState = json.optInt("activeType")
                bean.versionCode = json.optInt("order")
                bean.isInstalled = json.optBoolean("showInTab")
                bean.progress = json.optInt("orderInTab")
                json.optBoolean("showInHome")
                json.optInt("orderInHome")
                bean.isEncrypted = json.optBoolean("encrypted")
                // -1 marks a missing key. An encrypted item without encryptType gets type 2, e.g.
                // encrypted=true and no encryptType yields 2, while an unencrypted item keeps -1.
                bean.encryptType = json.optInt("encryptType", -1)
                if (bean.encryptType == -1 && bean.isEncrypted) {
                    bean.encryptType = 2
                }
                bean.displayName = PackageItem.resolveUrl(json.optString("iconURL"))
                PackageItem.resolveUrl(json.optString("unlockIconUrl"))
                bean.thumbUrl = PackageItem.resolveUrl(json.optString("thumbUrl"))
                val packageId = json.optString("packageID")
                bean.packageId = packageId
                // Lowercasing with an English locale keeps the result independent of the device
                // locale.
                bean.packageId = bean.packageId.toLowerCase(Locale.ENGLISH)
                // packageName is the part after the last dot, e.g. "a.b.pack" gives "pack"; an id
                // with no dot is used whole.
                val dotIndex = bean.packageId.lastIndexOf(".")
                if (dotIndex >= 0) {
                    bean.packageName = bean.packageId.substring(dotIndex + 1)
                } else {
                    bean.packageName = bean.packageId
                }
                // This runs on every parse of an item with activeType 0. It writes false under
                // packageName in the "iab" preferences.
                if (bean.downloadState == 0) {
                    // Clears any stored purchase flag for this package
                    val mContext: Context? = MyApplication.appContext
                    val packageName = bean.packageName
                    val preferences: SharedPreferences = if (mContext == null) MyApplication.appContext.getSharedPreferences("iab", 0) else mContext.getSharedPreferences("iab", 0)
                    preferences.edit().putBoolean(packageName, false).apply()
                }
                bean.color = json.optString("color")
                // The JSON "count" value is stored in position.
                bean.position = json.optInt("count")
                bean.letter = json.optString("letter")
                bean.price = PackageItem.resolveUrl(json.optString("packageURL"))
                bean.purchaseInfo = SalePageParser.parse(json.optJSONObject("salePage"))
            } catch (e: Exception) {
            }
            return bean
        }
    }
}
