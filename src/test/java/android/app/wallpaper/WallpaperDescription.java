package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
 * SDK 35 runtime lacks; without it WallpaperManager can't load under the tests.
 */
public final class WallpaperDescription {
}
