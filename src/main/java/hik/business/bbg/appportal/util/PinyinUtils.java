package hik.business.bbg.appportal.util;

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
        // The output format is set before any conversion and reused for every character.
        b.a.a.a.b_2 format = new b.a.a.a.b_2();
        format.a(b.a.a.a.a_2.a);
        format.a(b.a.a.a.c.b);
        for (char word : chars) {
            if (word > '\u0080') {
                try {
                    String[] pinyinArray = b.a.a.c.a(word, format);
                    if (pinyinArray != null) {
                        // Only the first reading's first letter is kept for characters that have
                        // several readings.
                        convert.append(pinyinArray[0].charAt(0));
                    }
                } catch (b.a.a.a.a.a_2 e) {
                    e.printStackTrace();
                }
            } else {
                convert.append(word);
            }
        }
        return convert.toString();
    }

}
