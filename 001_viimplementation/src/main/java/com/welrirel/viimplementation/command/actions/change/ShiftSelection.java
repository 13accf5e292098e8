/*
 * Shifts a range of lines left or right by the configured shift width inside one undo step, then
 * puts the caret on the first character of the first line and clears the selection. The
 * constructor fixes the range when the command is built: with no selection the counter says how
 * many lines from the caret line get one shift each; with a selection it is the number of shifts
 * applied to every selected line.
 */
package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.motion.GotoLine;
import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.TextUtils;

/**
 * Shifts Selection (or current line) left or right. Afterwards the selection is reset.
 */
public class ShiftSelection extends Command
{
    private Region _selection;
    private int _startLinePos;
    private int _endLinePos;
    private int _counter;
    private boolean _left;
    
    
    public ShiftSelection(int counter, boolean left)
    {
        _left = left;
        _counter = counter;
        
        _selection = selectionManager.getSelection();
        if(_selection.getLength() == 0)
        {
            _startLinePos = analyzer.getLinePosOfOffset(editor.getCaretPosition());
            _endLinePos = Math.min(analyzer.getNumberOfLines()-1, _startLinePos + _counter - 1);
            _counter = 1;
        }
        else
        {
            _startLinePos = analyzer.getLinePosOfOffset(_selection.getOffset());
            _endLinePos = analyzer.getLinePosOfOffset(_selection.getOffsetEnd());
            if(viLayer.isInVisualLineMode())
            {
                // In visual line mode the selection ends behind the delimiter of its last line, or
                // at the document end.
                _endLinePos = analyzer.getLinePosOfOffset(_selection.getOffsetEnd() - 1);
            }
        }
       
    }

    public void execute()
    {
        viLayer.getUndoManager().beginCompoundChange();

        //Shift all selected lines
        int shiftWidth = ViPreferenceService.getInstance().getInt("shiftwidth");
        boolean expandtab = ViPreferenceService.getInstance().getBoolean("expandtab");
        for(int i = _startLinePos; i <= _endLinePos; i++)
        {
            Line line = analyzer.getLine(i);
            String lineText = document.getText(line.getOffset(), line.getLength());
            String shiftedText = TextUtils.shiftText(lineText, _counter, _left, shiftWidth, expandtab);
            document.replace(line.getOffset(), line.getLength(), shiftedText);
            // A shifted line can change length, so the document state is updated before the next
            // line's offsets are read.
            viLayer.updateDocument();
        }

        new GotoLine(_startLinePos, GotoLine.FIRSTCHAR, false).execute();
        selectionManager.resetSelection();

        viLayer.getUndoManager().endCompoundChange();
    }
}
