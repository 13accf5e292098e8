package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.TextUtils;

/**
 * Joins a single line or all lines in a selection
 */
public class JoinLine extends Command
{
    private final int _counter;
    
    public JoinLine(int counter)
    {
        // A count of 1 joins the same two lines as a count of 2: the current line and the next.
        if(counter == 1)
        {
            _counter = 2;
        }
        else
        {
            _counter = counter;
        }
    }

    public void execute()
    {
        Region selection = selectionManager.getSelection();
        int startLinePos = analyzer.getLinePosOfOffset(selection.getOffset());
        int endLinePos;
        if(selection.getLength() == 0)
        {
            // Without a selection the count is a number of lines, e.g. count 3 on line 5 joins
            // lines 5 to 7.
            endLinePos = analyzer.getLinePosOfOffset(selection.getOffset()) + _counter -1;
        }
        else
        {
            // Minus one, so a selection ending right after a delimiter does not take in the
            // following line. A selection within one line joins it with the next, as J does.
            endLinePos = Math.max(startLinePos + 1, analyzer.getLinePosOfOffset(selection.getOffsetEnd() - 1));
        }
        // A count beyond the last line joins the lines that are there; the last line has none to
        // join.
        endLinePos = Math.min(endLinePos, analyzer.getNumberOfLines() - 1);
        if(endLinePos == startLinePos)
        {
            return;
        }

        int startOffset = analyzer.getLine(startLinePos).getOffset();
        int endOffset = analyzer.getLine(endLinePos).getOffsetEnd() - 1;

        String text = "";


        // First Line of n
        Line startLine = analyzer.getLine(startLinePos);
        // The first line keeps its leading whitespace; only the later lines are trimmed at the
        // front.
        text = document.getText(startLine.getOffset(), startLine.getLengthWithoutDelimiter());
        text = text + " ";

        // Rest of all lines where no delim is added
        for(int i = startLinePos + 1; i < endLinePos; i++)
        {
            Line line = analyzer.getLine(i);
            String lineText = document.getText(line.getOffset(), line.getLengthWithoutDelimiter());

            lineText = TextUtils.trimFront(lineText);
            
            text = text + lineText + " ";
        }

        // Last line of n
        Line endLine = analyzer.getLine(endLinePos);
        // The last line keeps its delimiter, so the joined line ends the way the last line did.
        String endLineText = document.getText(endLine.getOffset(), endLine.getLength());
        text = text + TextUtils.trimFront(endLineText);
        
        // Compute new caret Pos
        int newPos = analyzer.getLine(startLinePos).getOffsetEndWithoutDelimiter();

        document.replace(startOffset, endOffset - startOffset + 1, text);
        editor.setCaretPosition(newPos);
        viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
    }
}
