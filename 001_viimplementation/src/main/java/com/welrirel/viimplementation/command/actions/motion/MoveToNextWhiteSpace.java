/*
 * Advances the caret over _counter whitespace positions and lands it just past the last one found.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.TextUtils;

public class MoveToNextWhiteSpace extends MotionCommand {
	
	public MoveToNextWhiteSpace() {
		super(1);
	}
	
	public MoveToNextWhiteSpace(int counter) {
		super(counter);
		_counter = counter;
	}

	@Override
	public void execute() {
		String text = document.get();
		int newCursor = editor.getCaretPosition();
		for (int i=0; i<_counter; i++) {
			// Searching from newCursor+1 steps past the previous hit, so each pass finds a new
			// whitespace position.
			newCursor = TextUtils.getNextWhiteSpace(text,newCursor+1);
		}
		editor.setCaretPosition(newCursor+1);
		viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
	}
}
