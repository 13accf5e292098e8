/*
 * Selects lines between the caret's line and linePos through SelectLines, delimiters included.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;

public class SelectToLine extends Command {

	private int linePos;

	public SelectToLine(final int linePos) {
		this.linePos = linePos;
	}

	@Override
	public void execute() {

		final int cursorPos = editor.getCaretPosition();
		final int startLinePos = analyzer.getLinePosOfOffset(cursorPos);

		// Below the caret the line difference goes to DOWN; otherwise, including the same line,
		// the difference plus one goes to UP.
		if (startLinePos < linePos) {
			new SelectLines(linePos - startLinePos, SelectLines.DOWN, true).execute();
		} else {
			new SelectLines(startLinePos - linePos + 1, SelectLines.UP, true).execute();
		}
	}
}
