/*
 * Selects between the caret and its matching brace, found by running MatchBrace and reading where
 * it left the caret.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.MatchBrace;

public class SelectToMatchBrace extends Command {

	public void execute() {

		int pos = editor.getCaretPosition();

		new MatchBrace().execute();
		int newPos = editor.getCaretPosition();

		// Both ends are included. If MatchBrace does not move the caret, only the character at the
		// caret is selected.
		if (newPos > pos)
			selectionManager.setInternalSelection(pos, newPos - pos + 1);
		else
			selectionManager.setInternalSelection(newPos, pos - newPos + 1);
		// The caret goes back to the start of the selection.
		editor.setCaretPosition(Math.min(pos, newPos));
	}

}
