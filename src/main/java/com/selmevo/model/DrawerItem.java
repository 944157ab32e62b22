package com.selmevo.model;

/**
 * A navigation drawer row: title and icon drawable id.
 */
public class DrawerItem {

    private String title;
    private int icon;

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
