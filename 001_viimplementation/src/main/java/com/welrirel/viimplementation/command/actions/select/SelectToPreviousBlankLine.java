/*
 * Selects from the start of the _counter-th blank line above the caret's line up to the caret. A
 * line is blank when its text, trimmed, is empty. With too few blank lines nothing is selected.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

public class SelectToPreviousBlankLine extends Command {

	private int _counter;

	public SelectToPreviousBlankLine(int counter) {
		super();
		_counter = counter;
	}

	@Override
	public void execute() {
		int cursorPos = editor.getCaretPosition();
		int linenr = analyzer.getLinePosOfOffset(cursorPos);

		for (int i = linenr - 1; i >= 0; i--) {
			Line line = analyzer.getLine(i);
			String lineText = document.getText(line.getOffset(), line.getLength());
			lineText = lineText.trim();
			if (lineText.equals("")) {
				if (--_counter == 0) {
					selectionManager.setInternalSelection(line.getOffset(), cursorPos - line.getOffset());
					break;
				}
			}
		}

	}
}
