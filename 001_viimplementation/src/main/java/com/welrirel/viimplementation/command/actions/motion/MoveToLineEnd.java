package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;

public class MoveToLineEnd extends MotionCommand {
	private final boolean _beyondLastCharacter;
	

	public MoveToLineEnd(boolean beyondLastCharacter) {
		super(1);
		_beyondLastCharacter = beyondLastCharacter;
	}

	@Override
	public void execute() {
		// An empty document has no line to measure, so nothing moves.
		if(analyzer.isEmptyDocument())
			return;
		Line line = analyzer.getLineOfOffset(editor.getCaretPosition());
		// Last character before the delimiter, e.g. offset 20, length 5 gives 24.
		int pos = line.getOffset() + line.getLengthWithoutDelimiter() - 1;
		if (_beyondLastCharacter || line.getLengthWithoutDelimiter() == 0) {
			// One past it, e.g. 25, sits just before the delimiter. An empty line has no last
			// character, so the caret stays at its start.
			pos++;
		}
		editor.setCaretPosition(pos);
		viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
	}
}
