/*
 * Turns a user range string into a selection. "%" selects everything; otherwise the string is
 * split at its first comma, each part becomes a zero-based line position, reversed ends are
 * swapped, and the selection runs from the start of the first line through the end of the last
 * line, delimiter included. A string with neither form changes nothing.
 */
package com.welrirel.viimplementation.util;

import com.welrirel.viimplementation.interfaces.IBookmark;
import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.layer.SelectionManager;

public class RangeCommandEvaluator {

    public static void evalRegion(String range,
            DocumentAnalyzer analyzer,
            SelectionManager selectionManager,
            IEditor editor,
            IBookmark bookmarks)
    {
        //remember that all return values are lines starting with index 0
        //the only thing, which starts with 1 is the user input
        if (range.equals("%")) {
            //select all
            selectionManager.selectAll();
            return;
        }

        //region definition by startLine and endLine, for instance 3,7 -> line 3 to 7
        int idx = range.indexOf(",");
        if (idx != -1) {
            //split string into startLine and endLine
            String start = range.substring(0, idx);
            String end = range.substring(idx + 1);

            int startLinePos = convertToLineNumber(start, analyzer, editor, bookmarks);
            int endLinePos = convertToLineNumber(end, analyzer, editor, bookmarks);

            if (endLinePos < startLinePos) {
                //swap values if the region was given in reverse direction
                int temp = startLinePos;
                startLinePos = endLinePos;
                endLinePos = temp;
            }

            Line startLine = analyzer.getLine(startLinePos);
            Line endLine = analyzer.getLine(endLinePos);

            if (startLine != null && endLine != null) {
                selectionManager.setInternalSelection(startLine.getOffset(), endLine.getOffsetEnd() - startLine.getOffset());
            }
        }
    }

    /**
     * An empty part means the caret line; digits are a 1-based line number; '.', '$', '+' or '-'
     * start from the caret line or the last line, then apply a trailing signed offset; a mark such
     * as 'a takes its bookmark's line. Any other start leaves 0. The result is clamped to the
     * document's lines.
     */
    public static int convertToLineNumber(String rangePointStr, DocumentAnalyzer analyzer, IEditor editor, IBookmark bookmarks) {
        String rangePoint = rangePointStr;

        int linePos = 0;
        if (rangePoint.length() == 0) {
            linePos = analyzer.getLinePosOfOffset(editor.getCaretPosition());
        } else if (Character.isDigit(rangePoint.charAt(0))) {
            linePos = parseSignedInteger(rangePoint) - 1;
        } else {
            if (rangePoint.startsWith(".")) {
                rangePoint = rangePoint.substring(1);
                linePos = analyzer.getLinePosOfOffset(editor.getCaretPosition());
            } else if (rangePoint.startsWith("$")) {
                rangePoint = rangePoint.substring(1);
                linePos = analyzer.getNumberOfLines() - 1;
            } else if (rangePoint.startsWith("+") || rangePoint.startsWith("-")) {
                //relative to the current line
                linePos = analyzer.getLinePosOfOffset(editor.getCaretPosition());
            } else if (rangePoint.startsWith("'") || rangePoint.startsWith("`")) {
                int pos = bookmarks.getPosition(rangePoint.substring(1));
                linePos = analyzer.getLinePosOfOffset(pos);
            }

            // ".+2" is two lines below the caret and "$-1" the line before the last; "+3" and "-3"
            // keep their sign here because nothing was stripped.
            if (rangePoint.length() > 0 && (rangePoint.startsWith("+") || rangePoint.startsWith("-"))) {
                linePos += parseSignedInteger(rangePoint);
            }
        }
        linePos = Math.max(0, linePos);
        linePos = Math.min(analyzer.getNumberOfLines() - 1, linePos);
        return linePos;
    }

    /**
     * Expects a non-empty string, as both callers guarantee. A leading '+' is removed before
     * parsing, and failure returns 0.
     */
    private static int parseSignedInteger(String number) {
        String n = number;
        if (n.charAt(0) == '+') {
            n = n.substring(1); //remove + sign
        }
        int integer = 0;
        try {
            integer = Integer.parseInt(n);
        } catch (NumberFormatException nfe) {}
        return integer;
    }
}
