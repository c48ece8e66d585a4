package com.evnorex.configurator;

/**
 * A tile of the menu grids: a drawable id and a title.
 */
public class AppMenu {
    private int icon;
    private String title;

    /**
     * icon is a drawable resource id, which GridMenuAdapter shows as the tile image.
     */
    public AppMenu(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
