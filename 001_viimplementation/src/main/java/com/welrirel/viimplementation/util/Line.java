/*
 * A Region for one text line whose length includes its trailing delimiter; the WithoutDelimiter
 * getters subtract the delimiter length, which is 0 for the last line.
 */
package com.welrirel.viimplementation.util;

public class Line extends Region {

    private final String _delimiter;

    public Line(int offset, int length, String delimiter) {
        super(offset, length);
        _delimiter = delimiter;
    }

    public String getDelimiter() {
        return _delimiter;
    }

    public int getLengthWithoutDelimiter() {
        return getLength() - _delimiter.length();
    }

    public int getOffsetEndWithoutDelimiter() {
        return getOffset() + getLength() - _delimiter.length();
    }
}
