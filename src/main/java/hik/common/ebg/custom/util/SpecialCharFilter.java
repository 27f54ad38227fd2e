/*
 * InputFilter that strips characters from newly entered text. It removes the ranges listed in
 * emojiRegex, and it removes the characters ' / \ : * ? " < > |. The result always replaces the
 * input as a plain String.
 */
package hik.common.ebg.custom.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialCharFilter implements InputFilter {

    private String forbiddenCharsRegex = "['/\\\\:*?\"<>|]";
    private String emojiRegex = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD00-\uD83E\uDFFF]|[\u2600-\u27FF]";

    private Pattern emojiPattern = Pattern.compile(emojiRegex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Works on the whole source and ignores start, end and dest. Typing "a:b" therefore yields
        // "ab", and any spans on the source are dropped.
        Matcher emojiMatcher = emojiPattern.matcher(source);

        // Removal of the emojiRegex ranges runs only when one is found; the forbidden characters
        // are removed in both branches.
        if(emojiMatcher.find()){
            return source.toString().replaceAll(emojiRegex,"").replaceAll(forbiddenCharsRegex,"");
        }
        return source.toString().replaceAll(forbiddenCharsRegex,"");
    }
}
