package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.motion.GotoLine;
import com.welrirel.viimplementation.util.Region;

/**
 * Indents the selection using Eclipse built-in indent function
 */
public class IndentSelection extends Command
{
    @Override
    public void execute()
    {
        Region region = selectionManager.getSelection();
        
        int start = analyzer.getLinePosOfOffset(region.getOffset());
        int end = analyzer.getLinePosOfOffset(region.getOffsetEnd());
        for(int i = start; i<= end; i++)
        {
            editor.callAction("INDENT_LINE");
            new GotoLine(i, GotoLine.LINEBEGIN, false).execute();
        }
        
        // move caret to begin of first line
        analyzer.updateAnalyzer(document.get());
        // The caret goes to the first line of the range, not the last.
        editor.setCaretPosition(analyzer.getLine(start).getOffset()); // first line, not the last one
    }
}
