package android.app.wallpaper;

/**
 * Test host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this API 36
 * class, which the SDK 35 runtime lacks, so WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
