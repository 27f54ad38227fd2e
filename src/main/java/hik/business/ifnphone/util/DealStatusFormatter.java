/*
 * Maps numeric codes to the display labels used for a record's handling status and for certificate
 * types.
 */
package hik.business.ifnphone.util;

import androidx.annotation.NonNull;

public class DealStatusFormatter {

    @NonNull
    public static String statusText(int status) {
        // Codes 1 and 2 have labels; any other code, such as 3 or 0, yields an empty string, never
        // null.
        String text = "";
        switch (status) {
            case 1:
                text = "接待";
                break;
            case 2:
                text = "处理";
                break;
            default:
                break;
        }
        return text;
    }

    @NonNull
    public static String certificateTypeText(int certificateType) {
        // Codes 1 to 4 have labels; anything else, such as 5, returns an empty string.
        String text = "";
        switch (certificateType) {
            case 1:
                text = "身份证";
                break;
            case 2:
                text = "客户编号";
                break;
            case 3:
                text = "护照";
                break;
            case 4:
                text = "其他";
                break;
            default:
                break;
        }
        return text;
    }
}
