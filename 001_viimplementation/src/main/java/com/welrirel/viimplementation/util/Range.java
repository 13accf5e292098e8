/*
 * A pair of line numbers set once at construction; nothing enforces that start comes before end.
 */
package com.welrirel.viimplementation.util;

public class Range {
    protected final int _startLine, _endLine;
    public Range(int startLine, int endLine) {
        _startLine = startLine;
        _endLine = endLine;
    }
    public int getStartLine() {
        return _startLine;
    }
    public int getEndLine() {
        return _endLine;
    }
}
