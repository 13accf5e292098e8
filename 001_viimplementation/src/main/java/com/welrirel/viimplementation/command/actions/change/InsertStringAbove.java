/*
 * Opens an empty line above the caret's line, indented like it, and puts the caret at the end of
 * that indentation. When the flag is set, the editor's own action is tried first, and the command
 * stops if that action succeeds.
 */
package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.TextUtils;

public class InsertStringAbove extends Command {

	private final boolean _useEclipseAction;

	public InsertStringAbove(boolean useEclipseAction) {
		_useEclipseAction = useEclipseAction;
	}

	public void execute() {

		if (_useEclipseAction) {
			boolean successfull = editor.callAction("NEW_LINE_ABOVE");

			if (successfull)
				return;
		}

		if (analyzer.isEmptyDocument()) {
			// An empty document has no line to measure, so a bare newline is inserted and the
			// caret stays at offset 0, on the new first line.
			document.replace(0, 0, "\n");
			editor.setCaretPosition(0);
			return;
		}

		Line line = analyzer.getLineOfOffset(editor.getCaretPosition());

		String delim = line.getDelimiter();

		String whiteSpace = "";

		int smartPos = TextUtils.getFirstVisibleCharacter(document.getText(line.getOffset(), line.getLength()), 0);

		// A result of -1 leaves no indentation to copy.
		if (smartPos != -1) {
			whiteSpace = document.getText(line.getOffset(), smartPos);
		}

		int pos = line.getOffset();

		// Inserting at the line start pushes the old line down, so the new line begins at pos.
		document.replace(pos, 0, whiteSpace + delim);

		viLayer.updateDocument();

		Line newLine = analyzer.getLineOfOffset(pos);

		editor.setCaretPosition(newLine.getOffsetEndWithoutDelimiter());

	}

}
