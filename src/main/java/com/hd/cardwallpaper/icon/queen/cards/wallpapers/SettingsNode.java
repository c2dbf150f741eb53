/*
 * Plain holder pairing a long value with a nested AppSettings instance.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

public class SettingsNode {
    public long contrary;

    public AppSettings easton;
}
