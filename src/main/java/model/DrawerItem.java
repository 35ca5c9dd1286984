package model;

/**
 * A row of the navigation drawer: its title, the screen URL it opens and its icon.
 */
public class DrawerItem {
    private final String title;
    private final String url;
    private final int iconRes;

    public DrawerItem(String title, String url, int iconRes) {
        this.title = title;
        this.url = url;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The store package of an item that opens another app; the app's own items name none. */
    public String getStore() {
        return null;
    }
}
