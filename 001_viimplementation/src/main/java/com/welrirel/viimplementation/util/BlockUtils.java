package com.welrirel.viimplementation.util;

/**
 * this class handles the mathching of blocks
 * a block is defined by two characters
 * for instance { } or ( )
 */
public class BlockUtils {

    /**
     * Searches from the startIndex to the position zero
     * and looks for the blockStart character, for instance {
     * returns -1 if no block is found
     * @param text - complete text as string which is searched
     * @param startIndex - index where we start to search
     * @param blockStart - character which defines the beginning of a block
     * @return position of blockStart
     */
    public static int getPreviousBlock(String text, int startIndex, char blockStart) {
        // Scans backwards starting at startIndex itself, so the character under the cursor can be
        // the match. startIndex must be below text.length(). Nesting is not tracked, so the
        // nearest blockStart wins.
        for (int i = startIndex; i >= 0; i--) {
            char ch = text.charAt(i);
            if (ch == blockStart) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches from the startIndex to the text length
     * and looks for the blockEnd character, for instance ]
     * returns -1 if no block is found
     * @param text - complete text as string which is searched
     * @param startIndex - index where we start to search
     * @param blockEnd - character which defines the end of a block
     * @return position of blockEnd
     */
    public static int getNextBlock(String text, int startIndex, char blockEnd) {
        // Scans forward starting at startIndex itself. Nesting is not tracked, so the first
        // blockEnd found wins, even one that closes an inner block.
        for (int i = startIndex; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == blockEnd) {
                return i;
            }
        }
        return -1;
    }

}
