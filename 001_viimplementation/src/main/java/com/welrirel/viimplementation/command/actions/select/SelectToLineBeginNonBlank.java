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
		// The selection starts at the line's first visible character and ends just before the
		// caret.
		int beginOfLine = TextUtils.getFirstVisibleCharacter(document.get(), line.getOffset());
		selectionManager.setInternalSelection(beginOfLine, cursorPos - beginOfLine);
	}
}
