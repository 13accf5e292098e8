package com.welrirel.viimplementation.util;

/**
 * Descibes the position of a delimiter in a text
 * 
 */
public final class DelimiterPosition {

    public final int _pos;

    public final String _delimiter;

    public final int _offsetEnd;

    public DelimiterPosition(int pos, String delimiter) {
        _pos = pos;
        _delimiter = delimiter;
        // The end is exclusive: "\r\n" at 5 gives 7, where the next line starts.
        _offsetEnd = _pos + _delimiter.length();
    }
}
