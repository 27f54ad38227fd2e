package hik.bussiness.bbg.tlnphone.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Sizes and the language sent to the platform.
 */
public class DataUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    /**
     * The app's language as the platform's localeType, such as "zh_CN" or "en_US".
     */
    public static String getLocaleStr(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }
}
