/*
 * Selects up to _counter characters from the caret, never past the end of the current line.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

/**
 * Select n characters.
 */
public class SelectCharacters extends Command {

	private int _counter;

	public SelectCharacters(int counter) {
		super();
		_counter = counter;
	}

	@Override
	public void execute() {
		int cursorPos = editor.getCaretPosition();
		Line line = analyzer.getLineOfOffset(cursorPos);
		int offset = line.getOffset();
		int length = line.getLengthWithoutDelimiter();
		// At the end of a line there is nothing ahead, so the character before the caret is taken
		// instead. On an empty line nothing is selected.
		if (cursorPos == offset + length) {
			// caret at end of line
			if (cursorPos > offset)
				selectionManager.setInternalSelection(cursorPos - 1, 1);
			return;
		}
		int cursorInLine = cursorPos - offset;
		// Clamps to what is left of the line: with a line of length 10, the caret in column 7 and
		// a counter of 5, 3 characters are selected.
		_counter = Math.min(_counter, length - cursorInLine);
		selectionManager.setInternalSelection(cursorPos, _counter);
	}

}
