/*
 * Selects up to _counter characters before the caret, from the caret back towards the start of its
 * line.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

/**
 * Select n characters backwards. Restrict to current line; stop at beginning
 * of line.
 */
public class SelectCharactersBackwards extends Command {

	private int _counter;

	public SelectCharactersBackwards(int counter) {
		super();
		_counter = counter;
	}

	@Override
	public void execute() {
		int cursorPos = editor.getCaretPosition();
		Line line = analyzer.getLineOfOffset(cursorPos);
		int offset = line.getOffset();
		// With nothing before the caret on this line, nothing is selected.
		if (cursorPos == 0 || cursorPos == offset)
			return;
		// For example, with the line at offset 20, the caret at 23 and a counter of 5, newPos is
		// 20 and the length is 3.
		int newPos = Math.max(offset, cursorPos - _counter);
		selectionManager.setInternalSelection(newPos, cursorPos - newPos);
	}

}
