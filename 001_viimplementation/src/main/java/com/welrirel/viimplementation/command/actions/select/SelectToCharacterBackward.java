/*
 * Selects from the caret back to the _counter-th match of _ch before it on the current line. If
 * there are fewer matches, nothing is selected.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

/**
 * Select backwards up to character
 */
public class SelectToCharacterBackward extends Command {

	private int _counter;
	private char _ch;
	private boolean _inclusive;

	public SelectToCharacterBackward(int counter, char ch, boolean inclusive) {
		super();
		_counter = counter;
		_ch = ch;
		_inclusive = inclusive;
	}

	@Override
	public void execute() {
		int cursorPos = editor.getCaretPosition();

		Line line = analyzer.getLineOfOffset(cursorPos);
		int offset = line.getOffset();
		// The text runs from the line start to just before the caret.
		String text = document.getText(offset, cursorPos - offset);
		for (int i = text.length() - 1; i >= 0; i--) {
			if (text.charAt(i) == _ch) {
				_counter--;
				if (_counter == 0) {
					// When exclusive, the match itself is left out. For "foo(bar" with '(' at
					// index 3, inclusive selects the last 4 characters and exclusive the last 3.
					if (!_inclusive)
						i++;
					selectionManager.setInternalSelection(cursorPos - (text.length() - i),
							text.length() - i);
					return;
				}
			}
		}

	}

}
