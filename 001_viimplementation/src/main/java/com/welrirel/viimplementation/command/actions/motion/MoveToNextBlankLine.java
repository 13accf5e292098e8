/*
 * Moves the caret down to the start of the _counter-th following line whose text is empty or only
 * whitespace.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;

public class MoveToNextBlankLine extends MotionCommand {

	public MoveToNextBlankLine(int counter) {
		super(counter);
	}

	@Override
	public void execute() {
		int linenr = analyzer.getLinePosOfOffset(editor.getCaretPosition());
		for (int i = linenr+1; i<analyzer.getNumberOfLines(); i++) {
			Line line = analyzer.getLine(i);
			String lineText = document.getText(line.getOffset(), line.getLength());
			lineText = lineText.trim();
			if (!lineText.equals(""))
				continue;
			// Each blank line uses up one count; if fewer blank lines follow, the loop ends and
			// the caret does not move.
			if (--_counter == 0) {
				editor.setCaretPosition(line.getOffset());
				break;
			}
		}
	}
}
