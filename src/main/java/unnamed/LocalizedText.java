/*
 * Holds a title, a subtitle and a price as plain strings. Title and subtitle start empty and their
 * setters reject null, while price starts null and accepts null.
 */
package unnamed;

public final class LocalizedText {

    private String title = "";
    private String subtitle = "";
    private String price;

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String str) {
        Preconditions.checkNotNullParameter(str, "<set-?>");
        subtitle = str;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String str) {
        Preconditions.checkNotNullParameter(str, "<set-?>");
        title = str;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String str) {
        price = str;
    }
}
