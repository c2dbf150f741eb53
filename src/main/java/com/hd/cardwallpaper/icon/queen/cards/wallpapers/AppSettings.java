/*
 * Plain holder of public string and long fields, which MoreAppsActivity fills from stored JSON
 * through Gson.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

public class AppSettings {
    public String simplify;
    public String attn11, attn12, attn21, interviews, strategies,
    attn22, attn31, attn32, attn41, endure, attn42;

    public long boring, weaver, shooter, tribune, slides;
}
