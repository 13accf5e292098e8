package com.welrirel.viimplementation.util;

import java.util.LinkedList;

/**
 * this class contains the history
 */
public class History {

    private LinkedList list = new LinkedList();
    private int index = 0;

    /**
     * adds a new entry into the history
     */
    public void add(String command) {
        // Re-adding a known command moves it to the end, so the list never holds duplicates.
        if (list.contains(command)) {
            list.remove(list.indexOf(command));
        }
        list.add(command);
        // The index points one past the newest entry, so the next up() returns the newest.
        index = list.size();
    }

    /**
     * returns the history point previous to index
     */
    public String up() {
        if (list.size() == 0)
            return "";
        // up() and down() stop at the ends instead of wrapping around.
        if (--index < 0)
            index = 0;
        return (String) list.get(index);
    }

    /**
     * returns the history point following index
     */
    public String down() {
        if (list.size() == 0)
            return "";
        if (++index > list.size() - 1)
            index = list.size() - 1;
        return (String) list.get(index);
    }

    /**
     * resets the index to point behind the last entry in the list
     */
    public void resetIndex() {
        index = list.size();
    }
}
