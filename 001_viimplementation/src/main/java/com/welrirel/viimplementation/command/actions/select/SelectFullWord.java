/*
 * Selects words forward from the caret, or from the start of the word it is in. The counter is
 * read in halves: counter/2 jumps to the next word start, then, if counter is odd, one more step
 * to the end of the current word. The end is then clamped and pulled off a line start before the
 * length is returned.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

public class SelectFullWord extends Command {

	private final int counter;
	private final boolean fullWord;
	private final boolean selectFromWordBegin;

	public SelectFullWord(int counter, boolean fullWord, boolean selectFromWordBegin) {
		this.counter = counter;
		this.fullWord = fullWord;
		this.selectFromWordBegin = selectFromWordBegin;
	}

	@Override
	public void execute() {
		int start = editor.getCaretPosition();
		// Moves start back to the beginning of the word (or WORD) that holds the caret.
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

		int length = selectWordForward(start, fullWord);
		selectionManager.setInternalSelection(start, length);
	}

	private int selectWordForward(int start, boolean fullWord) {
		int end = start;
		String text = document.get();
		// For example, counter 3 gives one jump to the next word start here, then the odd step
		// below runs to the end of that word.
		for (int i = 0; i < counter / 2; i++) {
			if (fullWord)
				end = viLayer.getWordSeparatorUtils().getNextWORD(text, end);
			else
				end = viLayer.getWordSeparatorUtils().getNextWord(text, end);
		}
		// The +1 makes the end exclusive, so the last character of the word is selected.
		if (counter % 2 == 1) {
			if (fullWord)
				end = viLayer.getWordSeparatorUtils().getEndOfCurrentWORD(text, end) + 1;
			else
				end = viLayer.getWordSeparatorUtils().getEndOfCurrentWord(text, end, false, true) + 1;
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

}
