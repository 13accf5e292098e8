package com.welrirel.viimplementation.interfaces;

/**
 * Interface to bookmark functionality inside the editor you are
 * working with.
 * To be used with ViLayer for the bookmark handling.
 */
public interface IBookmark {
    /**
     * Flag to jump to the line of a bookmark.
     */
    int GOTO_LINE = 0;

    /**
     * Flag to jump to the exact character of a bookmark.
     */
    int GOTO_CHARACTER = 1;

    /**
     * Adds a bookmark with the given name to the current
     * position of the editor.
     */
    void add(String name);

    /**
     * Removes the bookmark with the given name.
     */
    void remove(String name);

    /**
     * Moves the editor to the position of the bookmark. If
     * GOTO_LINE is specified, the editor jumps to the line
     * saved in the bookmark. When GOTO_CHARACTER is given,
     * the editor moves the cursor to the character saved in
     * the bookmark.
     */
    void goTo(String name, int type);

    /**
     * Returns the position of the bookmark with the given name.
     */
    int getPosition(String name);
}
