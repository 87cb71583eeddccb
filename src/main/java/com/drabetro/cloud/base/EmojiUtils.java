package com.drabetro.cloud.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    /**
     * "\\uXXXX" escapes and numeric HTML entities ("&#128516;", "&#x1F604;") as stored texts
     * carry them.
     */
    private static final Pattern ESCAPE_PATTERN =
            Pattern.compile("\\\\u([0-9a-fA-F]{4})|&#[xX]([0-9a-fA-F]{1,6});|&#([0-9]{1,7});");

    /**
     * True when the text has an emoji: a character outside the basic plane, or a pictograph of
     * the symbol blocks (U+2600 to U+27BF).
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x2B50 || codePoint == 0x2B55 || codePoint == 0x3030 || codePoint == 0x303D;
    }

    /**
     * The emoji with the code point as text.
     */
    public static String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Turns the escaped code points in a stored text back into characters; other text stays as
     * it is.
     */
    public static String unicodeToEmojiString(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        Matcher matcher = ESCAPE_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            int codePoint;
            if (matcher.group(1) != null) {
                codePoint = Integer.parseInt(matcher.group(1), 16);
            } else if (matcher.group(2) != null) {
                codePoint = Integer.parseInt(matcher.group(2), 16);
            } else {
                codePoint = Integer.parseInt(matcher.group(3));
            }
            String replacement = Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
