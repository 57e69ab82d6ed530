package unnamed

import java.io.File

/**
 * Where the store's packages live on the device: each downloaded package is unpacked into its own
 * folder in StoryUtils' cloud folder, and the fonts that templates use into one "fonts" folder
 * there.
 */
object FileUtils {

    /** The folder of a store package, named by its package name. */
    @JvmStatic
    fun getPackagePath(packageName: String): String {
        return StoryUtils.getCloudDir(StoryUtils.getAppContext()) + File.separator + packageName
    }

    /** The folder of the downloaded template fonts. */
    @JvmStatic
    fun getFontPath(): String {
        return StoryUtils.getCloudDir(StoryUtils.getAppContext()) + File.separator + "fonts"
    }
}
