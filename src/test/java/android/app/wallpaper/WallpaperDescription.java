// Stand-in for a class of Android 16 that Robolectric 4.18.1's WallpaperManager shadow names in a
// method signature: without it no WallpaperManager can be made on SDK 35. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
