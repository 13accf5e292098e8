package com.welrirel.viimplementation.command.actions.motion;

public class MoveToLineBegin extends MotionCommand {

	public MoveToLineBegin() {
		super(1);
	}

	@Override
	public void execute() {
		// Reuses GotoLine on the caret's current line index.
		new GotoLine(analyzer.getLinePosOfOffset(editor.getCaretPosition()), GotoLine.LINEBEGIN, false).execute();
		viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
	}
}
