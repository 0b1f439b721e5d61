package com.garretra.kshare.utils;

/** String checks of user input. */
public class StringUtils {
    /** Longest accepted nickname, in characters. */
    private static final int NICKNAME_MAX = 20;

    /**
     * A nickname is 1 to 20 characters of letters (any script), digits, '_', '-' or '·', with no
     * spaces or symbols.
     */
    public static boolean checkNickname(String nickname) {
        if (nickname == null) {
            return false;
        }
        // This counts code points, so a character written as a surrogate pair counts once toward
        // the 20.
        int count = nickname.codePointCount(0, nickname.length());
        if (count == 0 || count > NICKNAME_MAX) {
            return false;
        }
        // The loop steps by charCount so that a surrogate pair is checked as one character.
        for (int i = 0; i < nickname.length(); ) {
            int cp = nickname.codePointAt(i);
            if (!Character.isLetterOrDigit(cp) && cp != '_' && cp != '-' && cp != '\u00b7') {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }
}
