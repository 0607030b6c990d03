/*
 * Plain holder of one game, filled by GameApplication.setMoreGamesConfig from the more-games text.
 */
package app.ads;

/**
 * A game of a more-games theme.
 */
public class PromoItem {
    public String packageName;
    public String iconUrl;
    public String name;
    public String description;
}
