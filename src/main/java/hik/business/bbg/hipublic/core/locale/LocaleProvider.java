/*
 * Contract for supplying the locale that should be applied for a given context.
 */
package hik.business.bbg.hipublic.core.locale;

import android.content.Context;

import java.util.Locale;

public interface LocaleProvider {
    Locale getSetLanguageLocale(Context context);
}
