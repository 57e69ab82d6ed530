/*
 * Room entity for a row of the HistorySticker table, keyed by the sticker's file path. It carries
 * the colour flag, default scale, pro flag, package name and creation time. The convenience
 * constructors fill omitted fields through a bit mask; equals and hashCode cover all six fields.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "HistorySticker")
public final class HistoryStickerEntity {
    /**
     * The path is the primary key, so storing a second sticker with the same path targets the same
     * row.
     */
    @PrimaryKey
    private final String path;
    private final boolean changeColor;
    private final float defaultScale;
    private final boolean pro;
    private final String packageName;
    private final long createTime;

    public HistoryStickerEntity(String path, boolean changeColor, float defaultScale, boolean pro, String packageName, long createTime) {
        Preconditions.checkNotNullParameter(path, "path");
        Preconditions.checkNotNullParameter(packageName, "packageName");
        this.path = path;
        this.changeColor = changeColor;
        this.defaultScale = defaultScale;
        this.pro = pro;
        this.packageName = packageName;
        this.createTime = createTime;
    }

    public final boolean getChangeColor() {
        return this.changeColor;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final float getDefaultScale() {
        return this.defaultScale;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean getPro() {
        return this.pro;
    }

    // Bits of mask select defaults: 2 changeColor, 4 defaultScale, 8 pro, 0x20 createTime
    public HistoryStickerEntity(String path, boolean changeColor, float defaultScale, boolean pro, String packageName, long createTime, int mask) {
        // The mask is checked bit by bit, so the values passed for masked fields are ignored. With
        // mask 0x20, for example, createTime becomes the current clock time whatever value was
        // passed.
        this(path, (mask & 2) != 0 ? false : changeColor, (mask & 4) != 0 ? 0.5f : defaultScale, (mask & 8) != 0 ? false : pro, packageName,
                (mask & 0x20) != 0 ? System.currentTimeMillis() : createTime);
    }

    /**
     * A sticker used now; the omitted fields take the defaults of the mask constructor.
     */
    public HistoryStickerEntity(String path, boolean changeColor, float defaultScale, boolean pro, String packageName) {
        this(path, changeColor, defaultScale, pro, packageName, 0L, 0x20);
    }

    public HistoryStickerEntity(String path, String packageName) {
        // 0x2e is 2 + 4 + 8 + 0x20, so this sticker gets changeColor false, defaultScale 0.5 (the
        // 0f passed is overridden), pro false and the current time.
        this(path, false, 0f, false, packageName, 0L, 0x2e);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HistoryStickerEntity) {
                HistoryStickerEntity other = (HistoryStickerEntity) obj;
                // createTime is compared too, so two entities built from the same path a
                // millisecond apart are not equal.
                if (Preconditions.areEqual(this.path, other.path) && this.changeColor == other.changeColor
                        && Float.compare(this.defaultScale, other.defaultScale) == 0 && this.pro == other.pro
                        && Preconditions.areEqual(this.packageName, other.packageName) && this.createTime == other.createTime) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String path = this.path;
        // Each field is folded in with the usual multiply-by-31 chain; a null string counts as 0.
        int hashCode = (path != null ? path.hashCode() : 0) * 31;
        int withChangeColor = (hashCode + (this.changeColor ? 1 : 0)) * 31;
        int withScale = (Float.floatToIntBits(this.defaultScale) + withChangeColor) * 31;
        int withPro = (withScale + (this.pro ? 1 : 0)) * 31;
        String packageName = this.packageName;
        return (withPro + (packageName != null ? packageName.hashCode() : 0)) * 31 + Long.hashCode(this.createTime);
    }

    @Override
    public String toString() {
        return "HistoryStickerEntity(path=" + this.path + ", changeColor=" + this.changeColor + ", defaultScale=" + this.defaultScale + ", pro=" + this.pro + ", packageName=" + this.packageName + ", createTime=" + this.createTime + ")";
    }
}
