package android.app.wallpaper;

/**
 * Placeholder for a class of Android 16 that Robolectric 4.18.1's WallpaperManager shadow names
 * in its signatures: on SDK 35 the shadow cannot load without it. Nothing here uses it.
 */
public final class WallpaperDescription {
}
