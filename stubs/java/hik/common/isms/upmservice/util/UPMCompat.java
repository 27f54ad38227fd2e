package hik.common.isms.upmservice.util;

/**
 * Stand-in for the vendor user-management password rules.
 */
public final class UPMCompat {

    private UPMCompat() {
    }

    /**
     * 0 when the password holds the user name (or is empty); otherwise 1 to 3, one more for each
     * kind of character past the first (digits, lower case, upper case, others) and for a length
     * of 12 or more.
     */
    public static int getPasswordStrength(String userName, String password) {
        if (password.isEmpty() || (userName != null && !userName.isEmpty()
                && password.toLowerCase().contains(userName.toLowerCase()))) {
            return 0;
        }
        boolean digit = false;
        boolean lower = false;
        boolean upper = false;
        boolean other = false;
        for (char c : password.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        int strength = kinds - 1 + (password.length() >= 12 ? 1 : 0);
        return Math.max(1, Math.min(3, strength));
    }

    /**
     * True when the password holds a character outside printable ASCII, or a space.
     */
    public static boolean isPasswordIllegal(String password) {
        for (char c : password.toCharArray()) {
            if (c <= ' ' || c > '~') {
                return true;
            }
        }
        return false;
    }
}
