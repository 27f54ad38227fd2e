/*
 * Builds an abbreviation of a string: each character that pinyin4j reads as Chinese is replaced by
 * the uppercase first letter of its first toneless pinyin reading, and other characters are kept.
 * It is a single static method with no shared state.
 */
package hik.business.bbg.appportal.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 获取拼音工具类
 *
 */

public class PinyinUtils {

    /**
     * 将字符串中的每个汉字替换为其拼音首字母，其他字符原样保留
     */
    public static String toPinyinAbbreviation(String str) {
        StringBuffer convert = new StringBuffer();
        char[] chars = str.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char word : chars) {
            // Characters with a code above 128 go to pinyin4j, and the rest are kept as they are.
            // For example, "中国abc" gives "ZGabc".
            if (word > '\u0080') {
                try {
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word, format);
                    // pinyin4j returns null for a character it has no reading for, so that
                    // character is kept unchanged.
                    if (pinyinArray != null) {
                        convert.append(pinyinArray[0].charAt(0));
                    } else {
                        convert.append(word);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // When this exception is thrown, the character is left out of the result.
                    e.printStackTrace();
                }
            } else {
                convert.append(word);
            }
        }
        return convert.toString();
    }

}
