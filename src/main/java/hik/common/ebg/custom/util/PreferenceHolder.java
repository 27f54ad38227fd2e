/*
 * Lazily created singleton around the current module's SharedPreferences, fetched once through
 * HiModuleManager with the application context. Reads and writes go straight to that
 * SharedPreferences object.
 */
package hik.common.ebg.custom.util;

import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

public class PreferenceHolder {

    /**
     * 全局
     */
    private static volatile PreferenceHolder preferences;

    private SharedPreferences sharedPreferences;

    private PreferenceHolder(){
        // Resolved once at first use, so later calls keep the preferences of whichever module was
        // current at that moment.
        sharedPreferences = HiModuleManager.getInstance().
                getCurrentModuleSharePreference(HiFrameworkApplication.getInstance().getApplicationContext());
    }

    public static PreferenceHolder getInstance(){
        if(preferences == null){
            synchronized (PreferenceHolder.class){
                if(preferences == null){
                    preferences = new PreferenceHolder();
                }
            }
        }
        return preferences;
    }

    public void putString(String key , String value){
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following getString already sees the new value.
        sharedPreferences.edit().putString(key,value).apply();
    }

    public String getString(String key , String defaultValue){
      // Returns defaultValue when the key is absent.
      return   sharedPreferences.getString(key,defaultValue);
    }
}
