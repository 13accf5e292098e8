/*
 * Jumps up one visible-line span per count plus one line, e.g. top 10, bottom 40, count 2 gives
 * current line minus 61.
 */
package com.welrirel.viimplementation.command.actions.motion;

public class PageUp extends MotionCommand {

	public PageUp(int counter) {
		super(counter);
	}

	@Override
	public void execute() {
		int lines = editor.getBottomIndex() - editor.getTopIndex();
		new GotoLine(analyzer.getLinePosOfOffset(editor.getCaretPosition()) - lines*_counter - 1, GotoLine.LINEBEGIN, false).execute();
	}
}
