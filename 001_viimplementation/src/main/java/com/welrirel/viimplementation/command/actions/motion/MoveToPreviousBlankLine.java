/*
 * Moves the caret up to the start of the _counter-th preceding line whose text is empty or only
 * whitespace.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;

public class MoveToPreviousBlankLine extends MotionCommand {

	public MoveToPreviousBlankLine(int counter) {
		super(counter);
	}

	@Override
	public void execute() {
		int linenr = analyzer.getLinePosOfOffset(editor.getCaretPosition());
		for (int i = linenr-1; i>=0; i--) {
			Line line = analyzer.getLine(i);
			String lineText = document.getText(line.getOffset(), line.getLength());
			lineText = lineText.trim();
			if (!lineText.equals(""))
				continue;
			// Each blank line uses up one count; if too few blank lines precede, the caret stays
			// put.
			if (--_counter == 0) {
				editor.setCaretPosition(line.getOffset());
				break;
			}
		}
	}
}
