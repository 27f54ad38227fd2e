package hik.business.bbg.appportal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * Shared preferences util
 * 
 */
public class PreferenceUtils {
  /**
   * Put an int value to preferences.
   * 
   * @param context Context
   * @param key Key
   * @param value Value
   */
  public static void putInt(Context context, String key, int value) {
    Editor editor = getPreferences().edit();
    editor.putInt(key, value);
    editor.commit();
  }

  /**
   * Put an boolean value to preferences.
   * 
   * @param context Context
   * @param key Key
   * @param value Value
   */
  public static void putBoolean(Context context, String key, boolean value) {
    Editor editor = getPreferences().edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  /**
   * Put an String value to preferences.
   * 
   * @param context Context
   * @param key Key
   * @param value Value
   */
  public static void putString(Context context, String key, String value) {
    Editor editor = getPreferences().edit();
    editor.putString(key, value);
    editor.commit();
  }

  /**
   * Put an long value to preferences.
   * 
   * @param context Context
   * @param key Key
   * @param value Value
   */
  public static void putLong(Context context, String key, long value) {
    Editor editor = getPreferences().edit();
    editor.putLong(key, value);
    editor.commit();
  }

  /**
   * Get an long value with default value.
   * 
   * @param context Context
   * @param key Key
   * @param defValue Default value
   * @return Value
   */
  public static long getLong2(Context context, String key, long defValue) {
    return getPreferences().getLong(key, defValue);
  }

  /**
   * Get an int value with default value.
   * 
   * @param context Context
   * @param key Key
   * @param defValue Default value
   * @return Value
   */
  public static int getInt2(Context context, String key, int defValue) {
    return getPreferences().getInt(key, defValue);
  }

  /**
   * Get an boolean value with default value.
   * 
   * @param context Context
   * @param key Key
   * @param defValue Default value
   * @return Value
   */
  public static boolean getBoolean2(Context context, String key, boolean defValue) {
    return getPreferences().getBoolean(key, defValue);
  }

  /**
   * Get an String value with default value.
   * 
   * @param context Context
   * @param key Key
   * @param defValue Default value
   * @return Value
   */
  public static String getString2(Context context, String key, String defValue) {
    String value = getPreferences().getString(key, defValue);
    if (value != null) {
      value = value.trim();
    }

    return value;
  }

  /**
   * Preferences belong to whichever module the framework reports as current at call time, so the
   * same key can resolve to different stores.
   */
  private static SharedPreferences getPreferences() {
    return HiModuleManager.getInstance().getCurrentModuleSharePreference(
        HiModuleManager.getInstance().getApplicationContext());
  }
}
