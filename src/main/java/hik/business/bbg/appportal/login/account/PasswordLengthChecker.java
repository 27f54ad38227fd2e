/*
 * Accepts a password only when it is non-null and 8 to 20 characters long, inclusive; null or
 * empty input returns false.
 */
package hik.business.bbg.appportal.login.account;

/**
 * PasswordLengthChecker 密码长度检查
 */
public class PasswordLengthChecker {
    /**
     * 密码长度需在8到20位之间
     */
    public static boolean isValidLength(String newPwd) {
        if (newPwd == null || newPwd.isEmpty()) return false;
        if (newPwd.length() < 8) return false;
        if (newPwd.length() > 20) return false;
        return true;
    }
}
