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
public final class b {
  private static final ThreadLocal<TypedValue> a_3 = new ThreadLocal<>();
  /**
   * Weak keys let a context's entries be dropped once that context is collected. The map is only
   * touched while holding c.
   */
  private static final WeakHashMap<Context, SparseArray<a>> b = new WeakHashMap<>(0);
  private static final Object c = new Object();
  
  public static ColorStateList a(Context context, int resId)
  {
    ColorStateList colorStateList;
    // From API 23 the framework inflates and themes the list itself, so the cache is bypassed.
    if (Build.VERSION.SDK_INT >= 23) {
      colorStateList = context.getColorStateList(resId);
    } else {
      // Lookup order is cache, then local inflation, then ContextCompat. Only lists inflated here
      // are cached.
      colorStateList = d(context, resId);
      if (colorStateList == null) {
        colorStateList = c(context, resId);
        if (colorStateList != null) {
          a(context, resId, colorStateList);
        } else {
          colorStateList = ContextCompat.getColorStateList(context, resId);
        }
      }
    }
    return colorStateList;
  }
  
  public static Drawable b(Context context, int resId)
  {
    return AppCompatDrawableManager.get().getDrawable(context, resId);
  }
  
  private static ColorStateList c(Context context, int resId)
  {
    ColorStateList colorStateList = null;
    // A plain color value has no XML to parse, so it goes straight to the ContextCompat path.
    if (!e(context, resId))
    {
      Resources resources = context.getResources();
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
  private static ColorStateList d(Context context, int resId)
  {
    ColorStateList colorStateList = null;
    synchronized (c)
    {
      SparseArray<a> entries = b.get(context);
      if ((entries != null) && (entries.size() > 0))
      {
        a entry = entries.get(resId);
        if (entry != null)
        {
          if (entry.b.equals(context.getResources().getConfiguration())) {
            colorStateList = entry.a;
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
  
  private static void a(Context context, int resId, ColorStateList colorStateList)
  {
    synchronized (c)
    {
      SparseArray<a> entries = b.get(context);
      if (entries == null)
      {
        entries = new SparseArray<>();
        b.put(context, entries);
      }
      // SparseArray.append replaces an existing entry with the same id.
      entries.append(resId, new a(colorStateList, context.getResources().getConfiguration()));
    }
  }
  
  // True when the resource is a plain color value (TypedValue color types 28..31)
  private static boolean e(Context context, int resId)
  {
    Resources resources = context.getResources();
    TypedValue typedValue = a();
    resources.getValue(resId, typedValue, true);
    return (typedValue.type >= 28) && (typedValue.type <= 31);
  }
  
  /**
   * One TypedValue is reused per thread, and each getValue call overwrites its contents.
   */
  private static TypedValue a()
  {
    TypedValue typedValue = a_3.get();
    if (typedValue == null)
    {
      typedValue = new TypedValue();
      a_3.set(typedValue);
    }
    return typedValue;
  }
  
  private static class a
  {
    final ColorStateList a;
    final Configuration b;
    
    a(ColorStateList colorStateList, Configuration configuration)
    {
      a = colorStateList;
      b = configuration;
    }
  }
}
