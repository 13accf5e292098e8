/*
 * Splits a text into consecutive Line regions, breaking at "\r\n", "\n" or "\r", and maps
 * character offsets to zero-based line positions. The text and its lines are stored together, so
 * updateAnalyzer must run whenever the text changes. A final line, with an empty delimiter, is
 * always added, so even empty text has one line.
 */
package com.welrirel.viimplementation.util;

import java.util.ArrayList;

public final class DocumentAnalyzer {

    private String _text;
    /**
     * Holds Line objects that cover _text from start to end with no gaps, in order.
     */
    private ArrayList _lines;

    public DocumentAnalyzer(String text) {
        updateAnalyzer(text);
    }

    public void updateAnalyzer(String text) {
        _text = text;
        _lines = createLines(text);
    }

    private ArrayList createLines(String text) {
        ArrayList lines = new ArrayList(10000);
        int offset = 0;
        String delimiter = "";
        int idx = 0;
        // Hold the next '\n' and '\r' at or after offset; the loop searches again only when one
        // falls behind offset.
        int idx1 = text.indexOf('\n', offset);
        int idx2 = text.indexOf('\r', offset);

        while (true) {
            if (idx1 != -1 && idx1 < offset)
                idx1 = text.indexOf('\n', offset);
            if (idx2 != -1 && idx2 < offset)
                idx2 = text.indexOf('\r', offset);

            // A '\r' right before the '\n' forms one "\r\n" delimiter: in "a\r\nb", idx2=1 and
            // idx1=2, giving a first line at offset 0 with length 3.
            if (idx1 != -1 && idx2 != -1 && idx2 == idx1 - 1) {
                idx = idx2;
                delimiter = "\r\n";
            } else if (idx1 != -1 && (idx1 < idx2 || idx2 == -1)) {
                idx = idx1;
                delimiter = "\n";
            } else if (idx2 != -1 && (idx1 > idx2 || idx1 == -1)) {
                idx = idx2;
                delimiter = "\r";
            } else
                break;

            int l = delimiter.length();
            // The line length includes its delimiter.
            lines.add(new Line(offset, idx + l - offset, delimiter));
            offset = idx + l;
        }

        // Adds the final line with an empty delimiter, so "a\n" gives a second, empty line and ""
        // gives one empty line.
        if (offset <= text.length())
            lines.add(new Line(offset, text.length() - offset, ""));
        return lines;
    }

    public int getNumberOfLines() {
        return _lines.size();
    }

    /**
     * Counts every line the region touches, including both end lines.
     */
    public int getNumberofLines(Region region) {
        int endLine = getLinePosOfOffset(region.getOffsetEnd());
        int startLine = getLinePosOfOffset(region.getOffset());
        return endLine - startLine + 1;
    }

    public Line getLine(int linePos) {
        return (Line) _lines.get(linePos);
    }

    public Line getLineOfOffset(int offset) {
        int linePos = getLinePosOfOffset(offset);
        if (linePos != -1)
            return (Line) _lines.get(linePos);
        return null;
    }

    public int getLinePosOfOffset(int offset) {
        int realoffset = Math.min(_text.length(), offset);
        if (realoffset == _text.length()) {
            return _lines.size() - 1;
        }

        for (int i = 0; i < _lines.size(); i++) {
            Line line = (Line) _lines.get(i);

            if (line.getOffsetEnd() > realoffset)
                return i;
        }
        return -1;
    }

    public boolean isEmptyDocument() {
        if (_lines.size() == 0)
            return true;
        if (_lines.size() == 1 && getLine(0).getLength() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The first line's delimiter is used. In text without any line break it is the platform's.
     */
    public String getStandardDelimiter() {
        if (_lines.size() > 0 && getLine(0).getDelimiter().length() > 0) {
            return getLine(0).getDelimiter();
        }
        //no line break in document -> return default delimiter for platform
        return TextUtils.DELIMITER_ON_THIS_PLATFORM;
    }
}
