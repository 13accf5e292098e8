/*
 * Selects from the caret forward to the _counter-th match of _ch on the current line. If there are
 * fewer matches, nothing is selected.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;

/**
 * Select up to character
 */
public class SelectToCharacter extends Command {

	private final int _counter;
	private final char _ch;
	private final boolean _inclusive;

	public SelectToCharacter(int counter, char ch, boolean inclusive) {
		super();
		_counter = counter;
		_ch = ch;
		_inclusive = inclusive;
	}

	@Override
	public void execute() {
		int counter = _counter;
		int cursorPos = editor.getCaretPosition();
		int lineEnd = analyzer.getLineOfOffset(cursorPos).getOffsetEndWithoutDelimiter();
		// Only the text between the caret and the end of the line is searched, without the
		// delimiter.
		String text = document.getText(cursorPos, lineEnd - cursorPos);
		for (int i = 1; i < text.length(); i++) { // skip the character under the caret
			if (text.charAt(i) == _ch) {
				if (--counter == 0) {
					// With the text "abcxd" and 'x' at index 3, the selection is 3 characters long
					// when exclusive and 4 when inclusive.
					if (_inclusive)
						i++;
					selectionManager.setInternalSelection(cursorPos, i);
					return;
				}
			}
		}
	}

}
