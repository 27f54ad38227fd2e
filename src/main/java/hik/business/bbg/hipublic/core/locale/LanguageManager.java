/*
 * Keeps the app's current locale in a static field and resolves the user's chosen locale from the
 * "public_cache" preferences. A SYSTEM choice, or no stored choice, defers to the current locale,
 * which is CHINA until updateLocale or resetLocale changes it.
 */
package hik.business.bbg.hipublic.core.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageManager {

    /**
     * Public and mutable; getSelectedLocale reads the stored Language type code under this key.
     */
    public static String SELECTED_LANGUAGE_KEY = "SP_LANGUAGE_USER_SELECTED";

    /**
     * 当前的应用语种
     */
    private static Locale currentLocale = Locale.CHINA;

    public static void updateLocale(Configuration configuration) {
        // Replaces the current locale with the one LocaleUtil derives from the given
        // configuration.
        currentLocale = LocaleUtil.getLocale(configuration);
    }

    public static void resetLocale() {
        currentLocale = LocaleUtil.getSystemLocale();
    }

    public static Locale getLocale() {
        return currentLocale;
    }


    /**
     * A stored 2 returns Locale.ENGLISH; a missing key defaults to type 0 (SYSTEM), so the current
     * locale is returned.
     */
    public static Locale getSelectedLocale(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int selectedLanguageKey = prefs.getInt(SELECTED_LANGUAGE_KEY, Language.SYSTEM.type);
        Language mLanguage = Language.fromCode(selectedLanguageKey);
        if (Language.SYSTEM == mLanguage) {
            return getLocale();
        } else {
            return mLanguage.locale;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("public_cache", Context.MODE_PRIVATE);
    }

}
