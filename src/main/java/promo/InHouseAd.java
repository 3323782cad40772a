/*
 * Value object for one ad tile: title, link and icon are set once in the constructor and only read
 * back through the getters, the icon as the int passed in.
 */
package promo;

/**
 * One of the home screen's own ads: the title shown on the tile, the store package it links to
 * and its icon.
 */
public class InHouseAd {

    private final String title;
    private final String link;
    private final int icon;

    public InHouseAd(String title, String link, int icon) {
        this.title = title;
        this.link = link;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getIcon() {
        return icon;
    }
}
