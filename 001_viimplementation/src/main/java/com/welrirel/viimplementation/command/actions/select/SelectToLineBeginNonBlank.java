package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.TextUtils;

public class SelectToLineBeginNonBlank extends Command {

	public SelectToLineBeginNonBlank() {
		super();
	}

	@Override
	public void execute() {
		int cursorPos = editor.getCaretPosition();
		Line line = analyzer.getLineOfOffset(cursorPos);
		// The selection lies between the line's first visible character and the caret, the caret's
		// own character left out, whichever of the two comes first.
		int firstVisibleChar = TextUtils.getFirstVisibleCharacter(document.get(), line.getOffset());
		selectionManager.setInternalSelection(Math.min(firstVisibleChar, cursorPos), Math.abs(cursorPos - firstVisibleChar));
	}
}
