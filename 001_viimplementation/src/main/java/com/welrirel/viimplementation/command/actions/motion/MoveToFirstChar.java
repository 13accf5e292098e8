/*
 * Moves the caret to its line's first visible character, or to the line start when that character
 * lies on another line.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.TextUtils;

public class MoveToFirstChar extends MotionCommand {

	public MoveToFirstChar() {
		super(1);
	}

	@Override
	public void execute() {
		Line line = analyzer.getLineOfOffset(editor.getCaretPosition());
		int firstChar = TextUtils.getFirstVisibleCharacter(document.get(), line.getOffset());
		Line firstCharLine = analyzer.getLineOfOffset(firstChar);
		// Lines are compared by reference, so this assumes the analyzer returns the same Line
		// object for offsets on one line.
		if(firstCharLine == line)
			editor.setCaretPosition(firstChar);
		else
			editor.setCaretPosition(line.getOffset());
		viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
		
	}
}
