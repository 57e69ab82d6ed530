/*
 * Reads remote configuration to pick which self-promotion ads to keep, and to decide whether the
 * current device should skip a grain filter or hardware acceleration. A background fetcher loads
 * Firebase Remote Config, activates it, saves the "self_ad_config" string in NetworkUtils
 * preferences and passes it to applySelfAdConfig. That method keeps the entries the device's SDK
 * level allows and hands them to SelfAdsUpdater on TaskExecutor. downloadImage saves an image
 * fetched over HTTPS into a given file. The blacklist checks read JSON arrays through
 * getConfigString, fall back to built-in lists, and compare entries with Build fields or the
 * "gpuModel" value stored in the "story" preferences.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

object SelfAdHelper {
    /**
     * Because of JvmField, Java callers see the object itself as a static field.
     */
    @JvmField val instance = this

    /**
     * Runs on TaskExecutor, started by fetchRemoteConfig, so the fetch never begins on the
     * caller's thread.
     */
    private class RemoteConfigFetcher constructor(private val context: Context) : Runnable {

        override fun run() {
            try {
                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                // Both listeners activate, store and apply the config, so a successful fetch runs
                // that sequence twice. After a failed fetch, the complete listener still activates
                // and applies whatever values were fetched earlier.
                firebaseRemoteConfig.fetch().addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(it: Task<Void>) {
                        FirebaseRemoteConfig.getInstance().activate().addOnCompleteListener { _ ->
                        val content = FirebaseRemoteConfig.getInstance().getString("self_ad_config")
                        // The raw string is saved before it is applied, so a later launch can
                        // reuse it even if applying fails.
                        NetworkUtils.getPreferences(context).edit()
                                .putString("self_ad_config", content)
                                .apply()
                        SelfAdHelper.applySelfAdConfig(SelfAdHelper, context, content)
                        }
                    }
                }).addOnSuccessListener(object : OnSuccessListener<Any?> {
                    override fun onSuccess(o: Any?) {
                        FirebaseRemoteConfig.getInstance().activate().addOnCompleteListener { _ ->
                        val content = FirebaseRemoteConfig.getInstance().getString("self_ad_config")
                        NetworkUtils.getPreferences(context).edit()
                                .putString("self_ad_config", content)
                                .apply()
                        SelfAdHelper.applySelfAdConfig(SelfAdHelper, context, content)
                        }
                    }
                })
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
    }

    /**
     * An ineligible device loses its stored "self_ads" entry, and content is ignored. An eligible
     * device with null or empty content gets no change. Otherwise content must be a JSON array of
     * objects, and any parse error is caught and printed.
     */
    fun applySelfAdConfig(selfAdHelper: SelfAdHelper, context: Context, content: String?) {
        try {
            if (!AdEligibility.isEligible(context)) {
                NetworkUtils.getPreferences(context).edit()
                        .remove("self_ads")
                        .apply()
            } else if (!TextUtils.isEmpty(content)) {
                val array = JSONArray(content)
                val filtered = JSONArray()
                val sdk = Build.VERSION.SDK_INT
                val length = array.length()
                for (index in 0 until length) {
                    val obj = array.getJSONObject(index)
                    // A missing minSDK counts as 0. For example, on SDK 28 entries with minSDK 21
                    // or none are kept, and an entry with minSDK 30 is dropped.
                    if (obj.optInt("minSDK", 0) <= sdk) {
                        filtered.put(obj)
                    }
                }

                // The filtered array, which may be empty, is processed off the calling thread.
                TaskExecutor.execute(SelfAdsUpdater(filtered, context))
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    // Saves the image at remoteUrl into file; returns its path, or null when the download fails.
    fun downloadImage(selfAdHelper: SelfAdHelper, remoteUrl: String, file: File): String? {
        // Stays null until the whole body has been written, so every early return and every
        // failure yields null.
        var localPath: String? = null
        var fileOutputStream: FileOutputStream? = null
        var inputStream: InputStream? = null
        try {
            val conn = URL(remoteUrl).openConnection() as HttpsURLConnection
            conn.connectTimeout = 30000
            conn.readTimeout = 30000
            conn.requestMethod = "GET"
            // Reading the response code opens the connection. Any status other than 200 counts as
            // a failure.
            val responseCode = conn.responseCode
            Log.e("image url", "$responseCode/$remoteUrl")
            // A non-200 response returns before the file is touched.
            if (responseCode != 200) {
                return localPath
            }

            if (!file.exists() || file.length() == 0L) {
                file.createNewFile()
            }

            inputStream = conn.inputStream
            // Opening the stream truncates the file, so any earlier content is replaced.
            fileOutputStream = FileOutputStream(file)
            val buffer = ByteArray(8192)
            // Copies the body in 8 KB chunks until read returns -1 at end of stream.
            var read = inputStream!!.read(buffer)
            while (read != -1) {
                fileOutputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            fileOutputStream.flush()
            localPath = file.absolutePath
        } catch (e: Throwable) {
            // On any error, the file is deleted so a partly written image is never left behind.
            // This also deletes a file that existed before the call, even when the error came
            // before writing began.
            try {
                fileOutputStream?.close()
            } catch (closeError: IOException) {
                closeError.printStackTrace()
            }
            if (file.exists()) {
                file.delete()
            }
            e.printStackTrace()
        } finally {
            // Both streams are closed on every path, including the early return for a non-200
            // status.
            try {
                fileOutputStream?.close()
                inputStream?.close()
            } catch (closeError: IOException) {
                closeError.printStackTrace()
            }
        }
        return localPath
    }

    /**
     * Looks up key in the JSON object returned by NetworkUtils.getRemoteConfig. It returns
     * defaultValue when that content or the key is empty, when the key is absent, or when parsing
     * fails. JSONObject.getString turns non-string values into their text form.
     */
    private fun getConfigString(context: Context, key: String, defaultValue: String): String {
        val content = NetworkUtils.getRemoteConfig(context)
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
            try {
                val json = JSONObject(content)
                if (json.has(key)) {
                    val value = json.getString(key)
                    return value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return defaultValue
    }

    /**
     * Returns at once; the fetch and its callbacks finish later on other threads.
     */
    fun fetchRemoteConfig(context: Context) {
        TaskExecutor.execute(RemoteConfigFetcher(context))
    }

    /**
     * A device with no stored gpuModel, or an empty one, is never blacklisted.
     */
    fun isGrainFilterDisabled(context: Context): Boolean {
        val sharedPreference = context.getSharedPreferences("story", Context.MODE_PRIVATE)
        val gpuModel = sharedPreference.getString("gpuModel", "")
        if (gpuModel != null) {
            if (TextUtils.isEmpty(gpuModel)) {
                return false
            }
        } else {
            return false
        }
        val config = getConfigString(context, "grainFilterBlackList", "")
        var strings: JSONArray
        // With no remote list, the lowercased model must equal one of the built-in names exactly.
        // With a remote list, each lowercased entry is tested against the model with containsText,
        // and the first hit returns true. Malformed remote JSON leads to false.
        if (TextUtils.isEmpty(config)) {
            return gpuBlacklist.contains(gpuModel.toLowerCase(Locale.getDefault()))
        } else {
            try {
                strings = JSONArray(config)
                val len = strings.length()
                for (index in 0 until len) {
                    val lowerModel = gpuModel.toLowerCase(Locale.getDefault())
                    val lowerEntry = strings.getString(index).toLowerCase(Locale.getDefault())
                    if (StringUtils.containsText(lowerModel, lowerEntry)) {
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * The device list is checked first, against both Build.MODEL and Build.DEVICE. Only if nothing
     * matches is the GPU list checked against the stored gpuModel.
     */
    fun isHardwareAccelerationBlacklisted(context: Context): Boolean {
        val deviceBlackList = getConfigString(context, "HWAccelerationDeviceBlackList", "")
        // An empty remote value falls back to the built-in device list.
        val deviceConfig = if (TextUtils.isEmpty(deviceBlackList))
                "[\"Lenovo S968t\", \"SM-G9250\"]" else deviceBlackList
        try {
            val devices = JSONArray(deviceConfig)
            val len = devices.length()
            for (index in 0 until len) {
                val device = devices.getString(index)
                val model = Build.MODEL
                if (StringUtils.matchesText(model, device)) {
                    return true
                }
                val deviceName = Build.DEVICE
                if (StringUtils.matchesText(deviceName, device)) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val gpuBlackList = getConfigString(context, "HWAccelerationGPUBlackList", "")
        // An empty remote value falls back to the built-in GPU list.
        val gpuConfig = if (TextUtils.isEmpty(gpuBlackList))
                "[\"Adreno 330\"]" else gpuBlackList
        try {
            val gpus = JSONArray(gpuConfig)
            val preference = context.getSharedPreferences("story", Context.MODE_PRIVATE)
            val model = preference.getString("gpuModel", "")
            if (model == null) {
                return false
            } else {
                val len = gpus.length()

                for (index in 0 until len) {
                    val gpu = gpus.getString(index)
                    // Empty entries are skipped, so a blank string in the remote list cannot match
                    // a model.
                    if (gpu.length > 0) {
                        val lowerModel = model.toLowerCase(Locale.getDefault())
                        val lowerGpu = gpu.toLowerCase(Locale.getDefault())
                        if (StringUtils.containsText(lowerModel, lowerGpu)) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The names are stored in lowercase because isGrainFilterDisabled compares them with the
     * lowercased model.
     */
    private val gpuBlacklist: List<String>

    init {
        gpuBlacklist = listOf("gc1000", "powervr sgx 544mp")
    }
}
