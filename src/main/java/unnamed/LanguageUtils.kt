/*
 * Picks the app's display language and turns it into a Locale and a localized Context. An index
 * into LANGUAGES selects a language, and -1 means "follow the device". resolveLocale maps the
 * index to a Locale and writes the chosen display name under "language" in the "story"
 * preferences. getLanguageIndex reads that name back with indexOf. changeLanguage and
 * wrapWithSavedLanguage return a new Context, while applyLanguage changes the application's
 * resources and the process default locale in place.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LanguageUtils {
    /**
     * Names are what gets saved, and indexes are found with indexOf, so renaming an entry makes a
     * saved choice fall back to -1; reordering entries changes which index means which language.
     */
    private val LANGUAGES = arrayListOf(
        "English",
        "Dansk",
        "Deutsch",
        "Español",
        "Français",
        "हिन्दी",
        "Italiano",
        "日本語",
        "한국어",
        "Bahasa Melayu",
        "Nederlands",
        "Polski",
        "Português",
        "Română",
        "Русский",
        "Slovenčina",
        "Svenska",
        "Українська",
        "فارسی",
        "العربية",
        "简体中文",
        "繁體中文",
        "Bahasa Indonesia",
        "ไทย",
        "Türkçe",
        "Tiếng Việt",
        "Čeština"
    )

    /**
     * Builds a Configuration for the resolved locale and applies it to the returned context.
     * resolveLocale also saves the language name as a side effect.
     */
    fun changeLanguage(context: Context, index: Int): Context {
        var newContext = context
        try {
            val conf = Configuration()
            conf.setLocale(resolveLocale(context, index))
            // Below API 24 no new context is made, so the caller's own context gets the updated
            // configuration and is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newContext = context.createConfigurationContext(conf)
            }
            newContext.resources.updateConfiguration(conf, null)
        } catch (t: Exception) {
            Logger2.d("LanguageUtils", "changeLanguage", t)
        }
        return newContext
    }

    fun getLanguageName(index: Int): String {
        // Any index out of range, including -1, gives "".
        return if (index < LANGUAGES.size && index >= 0) LANGUAGES[index] else ""
    }

    /**
     * A negative index follows the device locale and saves the matching name, so the next
     * getLanguageIndex returns a real index. An index of 0 or more must be below LANGUAGES.size,
     * or LANGUAGES[index] throws.
     */
    private fun resolveLocale(context: Context, index: Int): Locale {
        val defaultLocale = Locale.getDefault()
        if (index < 0) {
            var language = Locale.getDefault().language
            var locale = Locale.ENGLISH
            when {
                language.equals(locale.language, true) -> language = "English"
                // In each branch the condition uses also to set locale only when it matches, and
                // the branch body then sets the display name. For a device language of "da",
                // locale becomes Locale("da") and language becomes "Dansk".
                language.equals(Locale("da").language, true).also {
                    if (it) {
                        locale = Locale("da")
                    }
                } -> language = "Dansk"
                language.equals(Locale.GERMANY.language, true).also {
                    if (it) {
                        locale = Locale.GERMANY
                    }
                } -> language = "Deutsch"
                language.equals(Locale("es").language, true).also {
                    if (it) {
                        locale = Locale("es")
                    }
                } -> language = "Español"
                language.equals(Locale.FRENCH.language, true).also {
                    if (it) {
                        locale = Locale.FRENCH
                    }
                } -> language = "Français"
                language.equals(Locale("hi").language, true).also {
                    if (it) {
                        locale = Locale("hi")
                    }
                } -> language = "हिन्दी"
                language.equals(Locale("it").language, true).also {
                    if (it) {
                        locale = Locale("it")
                    }
                } -> language = "Italiano"
                language.equals(Locale.JAPANESE.language, true).also {
                    if (it) {
                        locale = Locale.JAPANESE
                    }
                } -> language = "日本語"
                language.equals(Locale.KOREAN.language, true).also {
                    if (it) {
                        locale = Locale.KOREAN
                    }
                } -> language = "한국어"
                language.equals(Locale("ms").language, true).also {
                    if (it) {
                        locale = Locale("ms")
                    }
                } -> language = "Bahasa Melayu"
                language.equals(Locale("nl").language, true).also {
                    if (it) {
                        locale = Locale("nl")
                    }
                } -> language = "Nederlands"
                language.equals(Locale("pl").language, true).also {
                    if (it) {
                        locale = Locale("pl")
                    }
                } -> language = "Polski"
                language.equals(Locale("pt", "PT").language, true).also {
                    if (it) {
                        locale = Locale("pt", "PT")
                    }
                } -> language = "Português"
                language.equals(Locale("ro").language, true).also {
                    if (it) {
                        locale = Locale("ro")
                    }
                } -> language = "Română"
                language.equals(Locale("ru").language, true).also {
                    if (it) {
                        locale = Locale("ru")
                    }
                } -> language = "Русский"
                language.equals(Locale("sk").language, true).also {
                    if (it) {
                        locale = Locale("sk")
                    }
                } -> language = "Slovenčina"
                language.equals(Locale("sv").language, true).also {
                    if (it) {
                        locale = Locale("sv")
                    }
                } -> language = "Svenska"
                language.equals(Locale("uk").language, true).also {
                    if (it) {
                        locale = Locale("uk")
                    }
                } -> language = "Українська"
                language.equals(Locale("fa").language, true).also {
                    if (it) {
                        locale = Locale("fa")
                    }
                } -> language = "فارسی"
                language.equals(Locale("ar").language, true).also {
                    if (it) {
                        locale = Locale("ar")
                    }
                } -> language = "العربية"
                // For Chinese, the country decides the script. A default of zh_CN matches
                // Locale.SIMPLIFIED_CHINESE's country and gives "简体中文". Every other country, for
                // example zh_TW, gives "繁體中文".
                language.equals("zh", true) -> {
                    // language is reused here to hold the country code before it is overwritten
                    // with the display name.
                    language = defaultLocale.country
                    if (language.equals(Locale.SIMPLIFIED_CHINESE.country, true)) {
                        locale = Locale.SIMPLIFIED_CHINESE
                        language = "简体中文"
                    } else {
                        locale = Locale.TRADITIONAL_CHINESE
                        language = "繁體中文"
                    }
                }
                language.equals(Locale("in").language, true).also {
                    if (it) {
                        locale = Locale("in")
                    }
                } -> language = "Bahasa Indonesia"
                language.equals(Locale("th").language, true).also {
                    if (it) {
                        locale = Locale("th")
                    }
                } -> language = "ไทย"
                language.equals(Locale("tr").language, true).also {
                    if (it) {
                        locale = Locale("tr")
                    }
                } -> language = "Türkçe"
                language.equals(Locale("vi").language, true).also {
                    if (it) {
                        locale = Locale("vi")
                    }
                } -> language = "Tiếng Việt"
                language.equals(Locale("cs").language, true).also {
                    if (it) {
                        locale = Locale("cs")
                    }
                } -> language = "Čeština"
                else -> {
                    // A device language with no branch falls back to English.
                    locale = Locale.ENGLISH
                    language = "English"
                }
            }
            // The saved name is always one of the LANGUAGES entries, so getLanguageIndex finds it
            // again.
            context.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putString("language", language).apply()
            return locale
        } else {
            // Each LANGUAGES entry has its own branch here. For index 2, "Deutsch" maps to
            // Locale.GERMANY.
            val locale: Locale = when (LANGUAGES[index]) {
                "العربية" -> Locale("ar")
                "Polski" -> Locale("pl")
                "Bahasa Melayu" -> Locale("ms")
                "Română" -> Locale("ro")
                "Türkçe" -> Locale("tr")
                "Français" -> Locale.FRENCH
                "Русский" -> Locale("ru")
                "Português" -> Locale("pt", "PT")
                "Deutsch" -> Locale.GERMANY
                "Українська" -> Locale("uk")
                "Slovenčina" -> Locale("sk")
                "Svenska" -> Locale("sv")
                "ไทย" -> Locale("th")
                "日本語" -> Locale.JAPANESE
                "한국어" -> Locale.KOREAN
                "English" -> Locale.ENGLISH
                "Dansk" -> Locale("da")
                "Español" -> Locale("es")
                "Bahasa Indonesia" -> Locale("in")
                "Čeština" -> Locale("cs")
                "Nederlands" -> Locale("nl")
                "简体中文" -> Locale.SIMPLIFIED_CHINESE
                "繁體中文" -> Locale.TRADITIONAL_CHINESE
                "Italiano" -> Locale("it")
                "हिन्दी" -> Locale("hi")
                "Tiếng Việt" -> Locale("vi")
                "فارسی" -> Locale("fa")
                else -> context.resources.configuration.locale
            }
            // The name is saved by index, so a later getLanguageIndex returns this same index.
            context.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putString("language", getLanguageName(index)).apply()
            return locale
        }
    }

    /**
     * If the key was never written, the lookup finds no match and returns -1, which resolveLocale
     * treats as "follow the device locale".
     */
    fun getLanguageIndex(context: Context): Int {
        val pref = context.getSharedPreferences("story", Context.MODE_PRIVATE)
        val lang = pref.getString("language", "")
        return LANGUAGES.indexOf(lang)
    }

    /**
     * Unlike changeLanguage, this changes the application's own resources, so contexts that share
     * them see the new locale without being recreated. No exception is caught, so an index at or
     * past LANGUAGES.size throws.
     */
    fun applyLanguage(context: Context, index: Int) {
        val appContext = context.applicationContext
        val resources = appContext.resources
        val dm = resources.displayMetrics
        val config = Configuration()
        val locale: Locale = resolveLocale(context, index)
        config.setLocale(locale)
        // On API 24 and above, the process-wide default Locale and LocaleList are also replaced,
        // which affects any later Locale.getDefault() in the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList: LocaleList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)
            context.applicationContext.createConfigurationContext(config)
            Locale.setDefault(locale)
        }
        // Runs on every API level and keeps the current display metrics, so only the locale part
        // of the configuration changes.
        resources.updateConfiguration(config, dm)
    }

    /**
     * On first use nothing is saved yet, so the device-locale path runs and saves the detected
     * name. Later calls then resolve by index.
     */
    fun wrapWithSavedLanguage(context: Context): Context {
        return changeLanguage(context, getLanguageIndex(context))
    }

    fun getLanguageNames(): Array<String> {
        // The array keeps the same order as the indexes accepted by changeLanguage and
        // applyLanguage.
        return LANGUAGES.toTypedArray()
    }
}
