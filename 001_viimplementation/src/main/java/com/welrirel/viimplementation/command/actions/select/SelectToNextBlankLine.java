/*
 * Selects from the caret to the start of the _counter-th blank line below the caret's line. A line
 * is blank when its text, trimmed, is empty. With too few blank lines nothing is selected.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

public class SelectToNextBlankLine extends Command {

	private int _counter;

	public SelectToNextBlankLine(int counter) {
		super();
		_counter = counter;
	}

	@Override
	public void execute() {
		int cursorPos = editor.getCaretPosition();
		int linenr = analyzer.getLinePosOfOffset(cursorPos);

		for (int i = linenr + 1; i < analyzer.getNumberOfLines(); i++) {
			Line line = analyzer.getLine(i);
			// Trimming also removes the delimiter, so lines holding only whitespace count as
			// blank.
			String lineText = document.getText(line.getOffset(), line.getLength());
			lineText = lineText.trim();
			if (lineText.equals("")) {
				if (--_counter == 0) {
					selectionManager.setInternalSelection(cursorPos, line.getOffset() - cursorPos);
					break;
				}
			}
		}
	}
}
