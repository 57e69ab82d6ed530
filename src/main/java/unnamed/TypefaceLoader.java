/*
 * Loads a Typeface by name and keeps it in a static Hashtable shared by every caller, so each name
 * is created at most once as long as the load succeeds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceLoader {

  private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

  public static Typeface loadTypeface(Context c, String typefaceAssetOrFile) {
    if (!cache.containsKey(typefaceAssetOrFile)) {
      synchronized (cache) {

        if (!cache.containsKey(typefaceAssetOrFile)) {
          try {
            cache.put(typefaceAssetOrFile, typefaceAssetOrFile != null && (
                typefaceAssetOrFile.startsWith("file://") || typefaceAssetOrFile.startsWith("/"))
                ? FileCheck.fileExists(typefaceAssetOrFile) ? Typeface.createFromFile(typefaceAssetOrFile) : Typeface.createFromAsset(c.getAssets(), ImageUtils.getFileName(typefaceAssetOrFile))
                : Typeface.createFromAsset(c.getAssets(), typefaceAssetOrFile));

          } catch (Exception e) {
            Logger2.log("Typefaces",
                "Could not get typeface '" + typefaceAssetOrFile + "' because " + e.getMessage());
            // A failure returns null without caching anything, so the next call for the same name
            // tries again.
            return null;
          }
        }
        return cache.get(typefaceAssetOrFile);
      }
    }

    return cache.get(typefaceAssetOrFile);
  }
}
