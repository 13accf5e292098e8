package com.welrirel.viimplementation.search;

import com.welrirel.viimplementation.util.Region;

/**
 * Abstract superclass for search strategies.
 */
public abstract class Search {

    /**
     * Directions. The remembered direction is what NEXT repeats and PREVIOUS reverses in the
     * subclasses.
     */
    public final static int FORWARD = 0;
    public final static int BACKWARD = 1;

    /**
     * Modes. NEW and NEXT search in the given direction, and PREVIOUS searches the opposite way.
     */
    public final static int NEW = 0;
    public final static int NEXT = 1;
    public final static int PREVIOUS = 2;

    private String _lastSearch = "";
    /**
     * This is 0, which is FORWARD, until a search records a direction.
     */
    private int _lastDirection;

    protected Search() {
    }

    /**
     * Searches the next occurrence starting from the given cursor position.
     */
    public Region searchNext(String text, int startPos, boolean caseInSensitive) {
        // Repeats the remembered pattern and direction, with explicit case handling. The
        // remembered state is left unchanged.
        if (_lastSearch != null) {
            return search(text, _lastSearch, _lastDirection, Search.NEXT, startPos, caseInSensitive);
        }
        return null;
    }

    /**
     * Searches the next occurrence starting from the given cursor position.
     */
    public Region searchNext(String text, int startPos) {
        if (_lastSearch != null) {
            return search(text, _lastSearch, _lastDirection, Search.NEXT, startPos, false);
        }
        return null;
    }

    /**
     * Searches the previous occurrence starting from the given cursor
     * position.
     */
    public Region searchPrevious(String text, int startPos) {
        // The null check matters only after setLastSearch(null), because the other setters reject
        // null.
        if (_lastSearch != null) {
            return search(text, _lastSearch, _lastDirection, Search.PREVIOUS, startPos, false);
        }
        return null;
    }

    /**
     * Searches the searchString in the given direction starting from the given
     * cursor position.
     */
    public Region search(String text, String searchString, int direction,
            int startPos) {
        return search(text, searchString, direction, startPos, false);
    }
        
    /**
     * Searches the searchString in the given direction starting from the given
     * cursor position.
     */
    public Region search(String text, String searchString, int direction,
            int startPos, boolean caseInSensitive) {
        // A null pattern returns null and leaves the remembered pattern and direction untouched.
        if (searchString == null) {
            return null;
        }
        _lastSearch = searchString;
        _lastDirection = direction;
        return search(text, searchString, direction, Search.NEW, startPos, caseInSensitive);
    }

    /**
     * Sets the last search string.
     */
    public void setLastSearch(String searchString) {
        // The direction is kept, so the next searchNext uses the previous direction with this
        // pattern.
        _lastSearch = searchString;
    }

    /**
     * Searches the searchString with the given mode and remembers it as the
     * last search.
     */
    public Region search(String text, String searchString, int direction,
            int mode, int startPos) {
        // This overload takes an int where the other takes a boolean. Passing an int here sets the
        // mode, not case handling.
        if (searchString == null) {
            return null;
        }
        _lastSearch = searchString;
        _lastDirection = direction;
        return search(text, searchString, direction, mode, startPos, false);
    }
    
    /**
     * Implementations do not record the last search. Only the public overloads above do.
     */
    public abstract Region search(String text, String searchString,
            int direction, int mode, int startPos, boolean caseInSensitive);
}
