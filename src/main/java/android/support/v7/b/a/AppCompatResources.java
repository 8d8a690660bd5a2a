/*
 * Returns color state lists and drawables for resource ids, and drawables always come from
 * AppCompatDrawableManager. Below API 23 a list is looked up in a static map from context to a
 * SparseArray of entries keyed by id. On a miss it is inflated from XML with the context's theme
 * and stored with the current Configuration, and when inflation gives null, ContextCompat answers
 * and nothing is stored. Lookup and add each hold the lock, but not as one step, so two threads
 * missing the same id both inflate and the later add stays.
 */
package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Resolves color state lists and drawables. Below API 23, lists inflated from XML are cached per
 * context and per resource id.
 */
public final class AppCompatResources {
  /**
   * Per-thread scratch value for isColorInt, so concurrent calls never overwrite each other's
   * result.
   */
  private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
  /**
   * Weak keys let a context's entries be dropped once that context is collected. The map is only
   * touched while holding sColorStateCacheLock.
   */
  private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches = new WeakHashMap<>(0);
  /**
   * Guards the WeakHashMap and every SparseArray in it, since neither synchronizes itself.
   */
  private static final Object sColorStateCacheLock = new Object();
  
  public static ColorStateList getColorStateList(Context context, int resId)
  {
    ColorStateList colorStateList;
    // From API 23 the framework inflates and themes the list itself, so the cache is bypassed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      colorStateList = context.getColorStateList(resId);
    } else {
      // Lookup order is cache, then local inflation, then ContextCompat. Only lists inflated here
      // are cached.
      colorStateList = getCachedColorStateList(context, resId);
      if (colorStateList == null) {
        // Null here means a plain color id or a failed parse. Neither is stored, so such an id
        // misses the cache and is resolved again on every call.
        colorStateList = inflateColorStateList(context, resId);
        if (colorStateList != null) {
          addColorStateListToCache(context, resId, colorStateList);
        } else {
          colorStateList = ContextCompat.getColorStateList(context, resId);
        }
      }
    }
    return colorStateList;
  }
  
  public static Drawable getDrawable(Context context, int resId)
  {
    return AppCompatDrawableManager.get().getDrawable(context, resId);
  }
  
  private static ColorStateList inflateColorStateList(Context context, int resId)
  {
    ColorStateList colorStateList = null;
    // A plain color value has no XML to parse, so it goes straight to the ContextCompat path.
    if (!isColorInt(context, resId))
    {
      Resources resources = context.getResources();
      // This call sits outside the try, so an exception from it is not caught here and reaches
      // getColorStateList's caller.
      XmlResourceParser parser = resources.getXml(resId);
      try
      {
        colorStateList = ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
      }
      catch (Exception ex)
      {
        // Any inflation error returns null, which sends the caller to the ContextCompat path.
        Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", ex);
      }
    }
    return colorStateList;
  }
  
  // Cached lists are only valid for the configuration they were inflated with
  private static ColorStateList getCachedColorStateList(Context context, int resId)
  {
    ColorStateList colorStateList = null;
    synchronized (sColorStateCacheLock)
    {
      SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
      // An empty array is handled like a missing one, and removing stale entries can leave a
      // context mapped to an empty array.
      if ((entries != null) && (entries.size() > 0))
      {
        ColorStateListCacheEntry entry = entries.get(resId);
        if (entry != null)
        {
          // Configuration.equals compares all fields, so a list inflated in portrait, for example,
          // is discarded at the first lookup after turning to landscape, and a locale or
          // font-scale change does the same.
          if (entry.configuration.equals(context.getResources().getConfiguration())) {
            colorStateList = entry.value;
          } else {
            // The stale entry is dropped so the next call inflates again under the current
            // configuration.
            entries.remove(resId);
          }
        }
      }
      return colorStateList;
    }
  }
  
  private static void addColorStateListToCache(Context context, int resId, ColorStateList colorStateList)
  {
    synchronized (sColorStateCacheLock)
    {
      SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
      // The first add for a context creates its array. An Activity and its Application are
      // different keys, so each keeps its own entries.
      if (entries == null)
      {
        entries = new SparseArray<>();
        sColorStateCaches.put(context, entries);
      }
      // SparseArray.append replaces an existing entry with the same id.
      entries.append(resId, new ColorStateListCacheEntry(colorStateList, context.getResources().getConfiguration()));
    }
  }
  
  // True when the resource is a plain color value (one of the TypedValue color int types)
  private static boolean isColorInt(Context context, int resId)
  {
    Resources resources = context.getResources();
    TypedValue typedValue = getTypedValue();
    // Passing resolveRefs as true follows references, so an id that points at another color
    // resource still ends at the color value's own type.
    resources.getValue(resId, typedValue, true);
    // Both bounds are inclusive and span the ARGB8, RGB8, ARGB4 and RGB4 types. A reference to an
    // XML file resolves to a string type and fails.
    return (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT);
  }
  
  /**
   * One TypedValue is reused per thread, and each getValue call overwrites its contents.
   */
  private static TypedValue getTypedValue()
  {
    TypedValue typedValue = TL_TYPED_VALUE.get();
    if (typedValue == null)
    {
      typedValue = new TypedValue();
      TL_TYPED_VALUE.set(typedValue);
    }
    return typedValue;
  }
  
  /**
   * Pairs a list with the configuration it was inflated under, and getCachedColorStateList hands
   * out the list only while that configuration still matches.
   */
  private static class ColorStateListCacheEntry
  {
    final ColorStateList value;
    final Configuration configuration;
    
    ColorStateListCacheEntry(ColorStateList colorStateList, Configuration configuration)
    {
      value = colorStateList;
      this.configuration = configuration;
    }
  }
}
