/*
 * Reads a configuration's primary locale: from Android N on, the first entry of its locale list,
 * and before that, its single locale field. getSystemLocale applies this to the device-wide
 * configuration.
 */
package hik.business.bbg.hipublic.core.locale;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

final class LocaleUtil {

    private LocaleUtil() {
    }

    static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    static Locale getSystemLocale() {
        return getLocale(Resources.getSystem().getConfiguration());
    }
}
