/*
 * Mutable holder for two path strings and an int size, each with a getter and setter, which
 * toString prints as three labelled lines.
 */
package unnamed;

public final class FolderInfo {

  private String coverPath = "";
  private String folderPath = "";

  private int folderSize;

  public final String getCoverPath() {
    return coverPath;
  }

  public final String getFolderPath() {
    return folderPath;
  }

  public final int getFolderSize() {
    return folderSize;
  }

  public final void setCoverPath(String coverPath) {
    // Both path setters pass the new value to Preconditions.checkParameterNotNull before storing
    // it; setFolderSize stores any int, including zero and negatives.
    Preconditions.checkParameterNotNull(coverPath, "<set-?>");
    this.coverPath = coverPath;
  }

  public final void setFolderPath(String folderPath) {
    Preconditions.checkParameterNotNull(folderPath, "<set-?>");
    this.folderPath = folderPath;
  }

  public final void setFolderSize(int folderSize) {
    this.folderSize = folderSize;
  }

  public String toString() {
    return "CoverPath:" + this.coverPath + "\nFolderPath:" + this.folderPath + "\nFolderSize:"
        + this.folderSize;
  }
}
