package hik.business.bbg.hipublic.core.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's chosen language to a context's resources.
 */
public final class LocaleHelper {

    private static LocaleProvider localeProvider;

    private LocaleHelper() {
    }

    public static void registerLocaleProvider(LocaleProvider provider) {
        localeProvider = provider;
    }

    /**
     * Gives the context's resources the provider's locale; without a provider nothing changes.
     */
    public static Context updateLocaleContext(Context context) {
        if (localeProvider == null) {
            return context;
        }
        Locale locale = localeProvider.getSetLanguageLocale(context);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
