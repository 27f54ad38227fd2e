/*
 * Enum of selectable app languages, each with the numeric type code used when the choice is
 * stored; SYSTEM has a null locale and means the app follows the current locale.
 */
package hik.business.bbg.hipublic.core.locale;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum Language {
    SYSTEM(0, null),
    CHINA(1, Locale.CHINA),
    ENGLISH(2, Locale.ENGLISH),
    ;
    public Locale locale;
    public int type;
    Language(int type, Locale locale) {
        this.type = type;
        this.locale = locale;
    }
    public static Set<Language> all() {
        return EnumSet.allOf(Language.class);
    }

    /**
     * Linear scan over all constants: 2 gives ENGLISH, and an unknown code such as 7 falls back to
     * SYSTEM.
     */
    public static Language fromCode(int type) {
        for (Language lang : all()) {
            if (lang.type == type)
                return lang;
        }
        return SYSTEM;
    }


}
