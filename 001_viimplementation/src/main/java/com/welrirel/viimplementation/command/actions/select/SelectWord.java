/*
 * Selects counter words forward or backward, starting at the caret or at the beginning of its
 * word. Forward selection clamps to the line end for one word and never ends on a line start.
 * Backward selection walks previous-word starts and moves start back by the length found.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

public class SelectWord extends Command {

	private final int counter;
	private final boolean forward;
	private final boolean fullWord;
	private final boolean selectFromWordBegin;

	public SelectWord(int counter, boolean forward, boolean fullWord, boolean selectFromWordBegin) {
		this.counter = counter;
		this.forward = forward;
		this.fullWord = fullWord;
		this.selectFromWordBegin = selectFromWordBegin;
	}

	@Override
	public void execute() {
		int start = editor.getCaretPosition();
		if (selectFromWordBegin) {
			if (fullWord) {
				start = viLayer.getWordSeparatorUtils().getPreviousWORD(document.get(), start);
			} else {
				start = viLayer.getWordSeparatorUtils().getPreviousWord(document.get(), start);
			}
			if (start == -1) {
				start = 0; //if no previous wordBegin found, select from start of file
			}
		}

		int length;
		if (forward) {
			length = selectWordForward(start, fullWord);
		} else {
			length = selectWordBackward(start, fullWord);
			// The backward length reaches behind start, so the range begins that far before it.
			start = start - length;
		}
		selectionManager.setInternalSelection(start, length);
	}

	private int selectWordForward(int start, boolean fullWord) {
		int end = start;
		String text = document.get();
		for (int i = 0; i < counter; i++) {
			if (fullWord)
				end = viLayer.getWordSeparatorUtils().getNextWORD(text, end);
			else
				end = viLayer.getWordSeparatorUtils().getNextWord(text, end);
		}
		// For a single word the selection may not run past the end of start's line.
		if (counter == 1) {
			// only the word
			Line line = analyzer.getLineOfOffset(start);
			end = Math.min(end, line.getOffset() + line.getLengthWithoutDelimiter());
		}
		// Don't select first character of line
		Line line = analyzer.getLineOfOffset(end);
		// If end sits exactly at a line start, it moves to the end of the previous line, so the
		// line break is left out.
		if (line.getOffset() == end) {
			int linePos = analyzer.getLinePosOfOffset(end);
			if (linePos > 0) {
				end = analyzer.getLine(linePos - 1).getOffsetEndWithoutDelimiter();
			}
		}
		return end - start;
	}

	private int selectWordBackward(int start, boolean fullWord) {
		String text = document.get();

		int end = start;
		for (int i = 0; i < counter; i++) {
			if (fullWord)
				end = viLayer.getWordSeparatorUtils().getPreviousWORD(text, end);
			else
				end = viLayer.getWordSeparatorUtils().getPreviousWord(text, end);

			// A search that finds no earlier word gives -1, and the selection then reaches the
			// document start.
			if (end == -1) {
				end = 0;
			}
		}

		// end is at or before start here, so the difference is the length backwards.
		return start - end;
	}
}
