package com.welrirel.viimplementation.util;

import org.apache.commons.lang.StringUtils;

/**
 * handles the separation of words
 */
public class WordSeparatorUtils {

    /**
     * Comma-separated list. COMMA, TAB, ENTER, AND and the ANGLE_BRACKET names stand for
     * characters that would break the split or cannot be written literally.
     */
    public static final String separatorDefaults = ".,(,), ,TAB,ENTER,:,;,?,+,=,ANGLE_BRACKET_RIGHT,ANGLE_BRACKET_LEFT,*,{,},\",|,COMMA,-,\\,/,@,[,],},~,!,#,$,%,^,AND,',`,\u00b4";

    private char[] wordSeparators;
    /**
     * WORD boundaries are only space, newline and tab.
     */
    private final char[] WORDSeparators = {' ', '\n', '\t'};

    public WordSeparatorUtils(String separators) {
        setWordSeparators(separators);
    }

    private void setWordSeparators(String separatorsString) {
        // Adjacent commas are treated as one by this split, so empty tokens never occur.
        String[] separators = StringUtils.split(separatorsString, ",");
        wordSeparators = new char[separators.length];
        for (int i = 0; i < separators.length; i++) {
            char ch;
            if (separators[i].equals("COMMA")) {
                ch = ',';
            } else if (separators[i].equals("ENTER")) {
                ch = '\n';
            } else if (separators[i].equals("TAB")) {
                ch = '\t';
            } else if (separators[i].equals("ANGLE_BRACKET_LEFT")) {
                ch = '<';
            } else if (separators[i].equals("ANGLE_BRACKET_RIGHT")) {
                ch = '>';
            } else if (separators[i].equals("AND")) {
                ch = '&';
            } else {
                // Any other token contributes only its first character, so "ab" counts as 'a'.
                ch = separators[i].charAt(0);
            }
            wordSeparators[i] = ch;
        }
    }

    /**
     * returns true if char is considered as word separator or whitespace if whitespace is sepecified
     *
     * @param ch
     *            - character to evaluate if its a word seperator
     * @param withSpace
     *            - true if whitespaces, linebreaks and tabs should be considered as word separators
     * @return - true if char is whitespace when specified or if char is a word ending
     */
    public boolean isWordEnding(char ch, boolean withSpace) {
        // With withSpace false, space, tab and newline are never word endings, even if they are
        // listed as separators.
        if (!withSpace) {
            if (ch == ' ' || ch == '\t' || ch == '\n') {
                return false;
            }
        }
        for (int i = 0; i < wordSeparators.length; i++) {
            if (wordSeparators[i] == ch) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the position of the next word in text, starting the search
     * from startIndex. Returns -1 if text is null or empty.
     */
    public int getNextWord(String text, int startIndex) {
        // startIndex must be below text.length(). For example, "foo bar" from 0 returns 4.
        if (text == null || text.length() == 0) {
            return -1;
        }

        int endIndex = text.length();
        int newStartIndex = startIndex;

        // if char on startIndex is a separator, move the index to the
        // last separator of the following run of separators
        if (isWordEnding(text.charAt(startIndex), false)) {
            for (int i = startIndex + 1; i < text.length() && isWordEnding(text.charAt(i), false); i++) {
                newStartIndex = i;
            }
        }

        // get the first occurrence of any separator
        int index = 0;
        // endIndex becomes the nearest separator at or after newStartIndex, or text.length() if
        // there is none.
        for (int i = 0; i < wordSeparators.length; i++) {
            index = text.indexOf(wordSeparators[i], newStartIndex);
            if (index >= 0 && index < endIndex) {
                endIndex = index;
            }
        }

        // when the start word index and word endindex is the same,
        // jump on the next word if we had special characters
        if (newStartIndex == endIndex) {
            // The start sits on a separator. Return the next separator or word character after it.
            for (int i = newStartIndex + 1; i < text.length(); i++) {
                char c = text.charAt(i);
                if (isWordEnding(c, false) || isWordCharacter(c)) {
                    return i;
                }
            }
        }

        // if the end index we got is a white space
        // set the index to the next real word
        if (endIndex < text.length()) {
            // Skips spaces and newlines up to the next separator or word character. Tabs are not
            // skipped here.
            if (text.charAt(endIndex) == ' ' || text.charAt(endIndex) == '\n') {
                for (int i = endIndex; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (isWordEnding(c, false) || isWordCharacter(c)) {
                        return i;
                    }
                }
            }
        } else {
            // No separator follows, so this returns the last index of the text.
            endIndex--;
        }
        return endIndex;
    }


    /**
     * Returns the position of the next WORD in text, starting the search
     * from startIndex. Returns -1 if text is null or empty.
     */
    public int getNextWORD(String text, int startIndex) {
        // Like getNextWord, but splits only on space, newline and tab, and does not skip a leading
        // run of separators. "a.b c" from 0 returns 4.
        if (text == null || text.length() == 0) {
            return -1;
        }
        int newStartIndex = startIndex;

        int endIndex = text.length();
        int index = 0;
        for (int i = 0; i < WORDSeparators.length; i++) {
            index = text.indexOf(WORDSeparators[i], newStartIndex);
            if (index >= 0 && index < endIndex) {
                endIndex = index;
            }
        }

        // when the start word index and word endindex is the same,
        // jump on the next word if we had special characters
        if (newStartIndex == endIndex) {
            for (int i = newStartIndex + 1; i < text.length(); i++) {
                char c = text.charAt(i);
                if (isWordEnding(c, false) || isWordCharacter(c)) {
                    return i;
                }
            }
        }

        // if the end index we got is a white space
        // set the index to the next real word
        if (endIndex < text.length()) {
            if (text.charAt(endIndex) == ' ' || text.charAt(endIndex) == '\n') {
                for (int i = endIndex; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (isWordEnding(c, false) || isWordCharacter(c)) {
                        return i;
                    }
                }
            }
        } else {
            endIndex--;
        }
        return endIndex;
    }


    /**
     * searches for the previous word from the given startIndex and returns its
     * position
     */
    public int getPreviousWord(String text, int startIndex) {
        // Walks back until the next word from i lies before startIndex, then returns the position
        // after i, or 0. Each step runs getNextWord, so cost grows with the square of the
        // distance. "foo bar" from 4 gives 0. The end of the text counts as a line end.
        text = startIndex < text.length() ? text : text + "\n";
        for (int i = startIndex; i >= 0; i--) {
            int wordPos = getNextWord(text, i);
            if (wordPos < startIndex) {
                return i + 1;
            }
        }
        return 0;
    }

    public int getPreviousWORD(String text, int startIndex) {
        for (int i = startIndex; i >= 0; i--) {
            int wordPos = getNextWORD(text, i);
            if (wordPos < startIndex) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * get the end of the current word
     */
    public int getEndOfCurrentWord(String text, int startIndex, boolean selectUntilLastEndCharacter, boolean movement) {
        int newStartIndex;

        // With movement, the search starts after startIndex, so from the end of a word it moves to
        // the next word's end. "foo bar" from 2 gives 6.
        if (movement) {
            newStartIndex = TextUtils.getFirstVisibleCharacter(text, startIndex + 1);
        } else {
            // start at the first visible character from startIndex
            newStartIndex = TextUtils.getFirstVisibleCharacter(text, startIndex);

            // if the caret is on whitespace, begin after startIndex
            if (text.length() > startIndex) {
                char firstChar = text.charAt(startIndex);
                if (Character.isWhitespace(firstChar)) {
                    newStartIndex = TextUtils.getFirstVisibleCharacter(text, startIndex + 1);

                }
            }
        }
        // Only whitespace follows, so the position stays unchanged.
        if (newStartIndex == -1) {
            return startIndex;
        }

        int endIndex = text.length();
        int index = 0;
        for (int i = 0; i < wordSeparators.length; i++) {
            index = text.indexOf(wordSeparators[i], newStartIndex);
            if (index >= 0 && index < endIndex) {
                endIndex = index;
            }
        }

        // The start is itself a separator: the end extends over the run of separators that
        // follows it.
        if (newStartIndex == endIndex && selectUntilLastEndCharacter) {
            for (int i = newStartIndex + 1; i < text.length(); i++) {
                char c = text.charAt(i);
                if (!isWordEnding(c, false)) {
                    break;
                }
                endIndex = i;
            }
            return endIndex;
        } else {
            // Last character before the separator. "foo bar" from 0 without movement gives 2.
            return endIndex - 1;
        }
    }

    /**
     * get the end of the current WORD
     */
    public int getEndOfCurrentWORD(String text, int startIndex) {

        // Always starts after startIndex. "a.b c" from 0 gives 2.
        int newStartIndex = TextUtils.getFirstVisibleCharacter(text, startIndex + 1);
        if (newStartIndex == -1) {
            return startIndex;
        }

        int endIndex = text.length();
        int index = 0;
        for (int i = 0; i < WORDSeparators.length; i++) {
            index = text.indexOf(WORDSeparators[i], newStartIndex);
            if (index >= 0 && index < endIndex) {
                endIndex = index;
            }
        }

        // Without following whitespace, this is the last index of the text.
        return endIndex - 1;
    }

    /**
     * returns true for letters, digits and underscore
     */
    public static boolean isWordCharacter(char c) {
        // Any Unicode letter or digit counts, so 'é' is a word character.
        if (!(Character.isLetterOrDigit(c) || c == '_')) {
            return false;
        }
        return true;
    }

}
