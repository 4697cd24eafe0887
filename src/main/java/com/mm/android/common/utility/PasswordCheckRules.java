package com.mm.android.common.utility;

/**
 * The password rules: 8 to 32 characters, only letters, digits and the allowed symbols, and not
 * all of one kind (digits, lower case, upper case or symbols). checkPasswordValidation reports
 * the first rule broken, then whether the confirmation differs.
 */
public class PasswordCheckRules {
    /** The password and its confirmation pass every rule. */
    public static final int VALID = 60000;
    /** The confirmation differs from the password. */
    public static final int NOT_SAME = 60001;
    /** Fewer than 8 or more than 32 characters. */
    public static final int BAD_LENGTH = 60002;
    /** All characters of one kind. */
    public static final int SINGLE_KIND = 60003;
    /** Empty, or holding a character outside the allowed set. */
    public static final int ILLEGAL_CHARACTER = 59999;

    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 32;

    public static int checkPasswordValidation(String password, String confirm) {
        if (password == null || password.length() == 0
                || !password.equals(StringUtility.strPsswordFilter(password))) {
            return ILLEGAL_CHARACTER;
        }
        if (password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return BAD_LENGTH;
        }
        if (!isMultiCharacterPassword(password)) {
            return SINGLE_KIND;
        }
        if (!password.equals(confirm)) {
            return NOT_SAME;
        }
        return VALID;
    }

    public static boolean isMultiCharacterPassword(String password) {
        return StringUtility.isMultiCharacterPassword(password);
    }

    /**
     * Strength from 0 to 100 as the strength bar reads it (under 50 weak, 50 to 69 medium, 70
     * and up strong): 0 when empty; 30 when shorter than 8 or of one kind; 60 with two kinds of
     * character; 80 with three kinds and 100 with all four (digits, lower, upper, symbols).
     */
    public static int getPwdStrength(String password) {
        if (password == null || password.length() == 0) {
            return 0;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        if (password.length() < MIN_LENGTH || kinds <= 1) {
            return 30;
        }
        if (kinds == 2) {
            return 60;
        }
        return kinds == 3 ? 80 : 100;
    }
}
