package com.welrirel.viimplementation.command.actions.scroll;

import com.welrirel.viimplementation.command.actions.Command;

public class BottomLine extends Command {
    @Override
    public void execute() {
        int visibleLines = editor.getBottomIndex() - editor.getTopIndex();
        // For example, caret line 100 with a visible span of 30 gives 70; it is not clamped at
        // zero.
        int line = viLayer.getDocumentAnalyzer().getLinePosOfOffset(editor.getCaretPosition()) - visibleLines;
        editor.scrollToLine(line);
    }
}
