/*
 * Selects from the caret to the end of a line, not including its delimiter. The line is _lines - 1
 * lines below the caret's line, clamped to the last line.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

/**
 * Select to end of line, moving down n-1 lines.
 */
public class SelectToLineEnd extends Command {

	private int _lines;

	public SelectToLineEnd(int counter) {
		super();
		_lines = counter;
	}

	@Override
	public void execute() {

		int cursorPos = editor.getCaretPosition();
		int startLinePos = analyzer.getLinePosOfOffset(cursorPos);
		// With a counter of 1 the end line is the caret's own line.
		int endLinePos = startLinePos + _lines - 1;
		endLinePos = Math.min(endLinePos, analyzer.getNumberOfLines() - 1);
		Line endLine = analyzer.getLine(endLinePos);

		int length = endLine.getOffsetEndWithoutDelimiter() - cursorPos;
		selectionManager.setInternalSelection(cursorPos, length);
	}

}
