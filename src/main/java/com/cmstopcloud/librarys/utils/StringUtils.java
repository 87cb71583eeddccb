package com.cmstopcloud.librarys.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks on user input and other strings.
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$|^[A-Za-z][A-Za-z .]{1,39}$");
    private static final Pattern IDENTITY = Pattern.compile("^\\d{15}$|^\\d{17}[\\dXx]$");

    /**
     * @return true for null, "", text of blanks only and the text "null"
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * Cuts text into pieces of at most maxLength characters, in order.
     */
    public static List<String> splitStringToList(String text, int maxLength) {
        List<String> pieces = new ArrayList<>();
        if (text == null || maxLength <= 0) {
            return pieces;
        }
        for (int start = 0; start < text.length(); start += maxLength) {
            pieces.add(text.substring(start, Math.min(text.length(), start + maxLength)));
        }
        return pieces;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isHttp(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A real name: 2 to 20 Chinese characters (with an optional middle dot), or a Latin name.
     */
    public static boolean isName(String text) {
        return text != null && NAME.matcher(text.trim()).matches();
    }

    /**
     * A resident identity number: 15 digits, or 17 digits and a check character whose value
     * matches the ISO 7064 MOD 11-2 checksum of the first 17.
     */
    public static boolean isIdentityNumber(String text) {
        if (text == null) {
            return false;
        }
        String number = text.trim();
        if (!IDENTITY.matcher(number).matches()) {
            return false;
        }
        if (number.length() == 15) {
            return true;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(number.charAt(17)) == checks[sum % 11];
    }
}
