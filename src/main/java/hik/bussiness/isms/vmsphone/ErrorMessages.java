package hik.bussiness.isms.vmsphone;

import com.blankj.utilcode.util.Utils;

/**
 * The text shown for a play error: the licence limit has its own, the others give their codes,
 * telling a failure of playing straight from the device apart.
 */
public final class ErrorMessages {

    private static final int LICENCE_LIMIT = 467459;

    private ErrorMessages() {
    }

    public static String getMessage(boolean direct, int code) {
        return getMessage(direct, code, 0);
    }

    public static String getMessage(boolean direct, int code, int subCode) {
        if (code == LICENCE_LIMIT || subCode == LICENCE_LIMIT) {
            return Utils.getApp().getString(R.string.vmsphone_licence_limit);
        }
        if (direct) {
            return Utils.getApp().getString(R.string.vmsphone_play_error_direct, code);
        }
        return subCode != 0 && subCode != code
                ? Utils.getApp().getString(R.string.vmsphone_play_error_sub, code, subCode)
                : Utils.getApp().getString(R.string.vmsphone_preview_play_failed, code);
    }
}
