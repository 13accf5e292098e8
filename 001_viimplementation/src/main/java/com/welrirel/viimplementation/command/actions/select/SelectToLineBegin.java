/*
 * Selects from the start of the caret's line up to the caret, which is empty when the caret is at
 * the line start.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

/**
 * Select up to beginning of line.
 */
public class SelectToLineBegin extends Command {

	@Override
	public void execute() {
		int cursorPos = editor.getCaretPosition();
		Line line = analyzer.getLineOfOffset(cursorPos);
		int offset = line.getOffset();
		selectionManager.setInternalSelection(offset, cursorPos - offset);
	}

}
