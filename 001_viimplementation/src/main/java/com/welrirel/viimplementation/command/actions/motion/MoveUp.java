/*
 * Moves the caret up _counter lines by passing GotoLine the current line index minus the count, in
 * NORMAL mode unless another mode is given.
 */
package com.welrirel.viimplementation.command.actions.motion;

public class MoveUp extends MotionCommand {

	private int _mode;

	public MoveUp(int counter) {
		super(counter);
		_mode = GotoLine.NORMAL;
	}

	public MoveUp(int counter, int mode) {
		super(counter);
		_mode = mode;
	}

	@Override
	public void execute() {
		new GotoLine(analyzer.getLinePosOfOffset(editor.getCaretPosition()) - _counter, _mode, false).execute();
	}
}
