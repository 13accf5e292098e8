/*
 * Jumps up half the visible span per count plus one, e.g. top 10, bottom 41 gives 15, so count 2
 * moves 31 lines.
 */
package com.welrirel.viimplementation.command.actions.motion;

public class ScrollUp extends MotionCommand {
	public ScrollUp(int counter){
		super(counter);
	}
	@Override
	public void execute() {
		int lines = editor.getBottomIndex() - editor.getTopIndex();
		lines/=2;
		new GotoLine(analyzer.getLinePosOfOffset(editor.getCaretPosition()) - lines*_counter - 1, GotoLine.LINEBEGIN, false).execute();

	}

}
