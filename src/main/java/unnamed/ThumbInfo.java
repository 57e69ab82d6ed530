/*
 * Extends OverlayConfig with one thumbnail's display and download state: a fixed thumb URL, name,
 * subtitle, progress, pro and unlock flags, a state code and a starting scale.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public final class ThumbInfo  extends OverlayConfig {

  private final String thumbUrl;
  private boolean unlocked;
  /**
   * Name and subtitle start empty rather than null.
   */
  private String name = "";
  private String subtitle = "";
  private int downloadProgress;
  private boolean pro;
  private int state;
  // The sticker's starting scale; 0 leaves StickerItem.loadEmoji to its default.
  private float scale;

  public ThumbInfo(String thumbUrl) {
    super();
    this.thumbUrl = thumbUrl;
  }

  public final int getDownloadProgress() {
    return this.downloadProgress;
  }

  public final String getSubtitle() {
    return this.subtitle;
  }

  public final boolean isUnlocked() {
    return this.unlocked;
  }

  /**
   * True only when state is 0 and getPath() is non-empty. The path must also be an android_asset
   * URL, which is not checked on disk, or an existing file longer than zero bytes. For example,
   * state 0 with an empty file on disk gives false.
   */
  public final boolean isThumbAvailable() {
    boolean result = false;
    if (this.state == 0) {
      String path = this.getPath();

      if (!TextUtils.isEmpty(path)) {
        if (!path.startsWith("file:///android_asset")) {
          File file = new File(path);
          if (!file.exists() || file.length() <= 0L) {
            result = false;
            return result;
          }
        }

        result = true;
      }
    }

    return result;
  }

  public final float getScale() {
    return this.scale;
  }

  public final String getName() {
    return this.name;
  }

  public final int getState() {
    return this.state;
  }

  public final String getThumbUrl() {
    return thumbUrl;
  }

  public final boolean isPro() {
    return this.pro;
  }

  public final void setDownloadProgress(int downloadProgress) {
    this.downloadProgress = downloadProgress;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public final void setUnlocked(boolean unlocked) {
    this.unlocked = unlocked;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setPro(boolean pro) {
    this.pro = pro;
  }

  public final void setState(int state) {
    this.state = state;
  }
}
