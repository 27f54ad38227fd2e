package hik.business.bbg.hipublic.base.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops typed or pasted text that holds a character the pattern matches.
 */
public class IllegalCharFilter implements InputFilter {

    private Pattern pattern;

    /**
     * The regular expression of the characters not allowed.
     */
    public void setPattern(String regex) {
        pattern = regex == null ? null : Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (pattern != null && pattern.matcher(source.subSequence(start, end)).find()) {
            return "";
        }
        return null;
    }
}
