package com.welrirel.viimplementation.command.actions.scroll;

import com.welrirel.viimplementation.command.actions.Command;

public class TopLine extends Command {
    @Override
    public void execute() {
        // The caret's own line index goes to scrollToLine unchanged.
        int line = viLayer.getDocumentAnalyzer().getLinePosOfOffset(editor.getCaretPosition());
        editor.scrollToLine(line);
    }
}
