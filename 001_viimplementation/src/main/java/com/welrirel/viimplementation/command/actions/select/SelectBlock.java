/*
 * Selects the text of a block around the caret, as bounded by blockStart and blockEnd. It first
 * searches backwards for the opening character, then forwards for the closing one, each search
 * repeated counter times and each starting next to the previous hit. The selection is then set
 * from opening to closing character, or just inside them when inner is set. If either search
 * returns -1, nothing is selected.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.BlockUtils;

public class SelectBlock extends Command {

	private final int counter;
	private final boolean inner;
	private final char blockEnd;
	private final char blockStart;

	public SelectBlock(int counter, boolean inner, char blockStart, char blockEnd) {
		this.counter = counter;
		this.inner = inner;
		this.blockStart = blockStart;
		this.blockEnd = blockEnd;
	}

	@Override
	public void execute() {
		int countDown = counter;
		int start = editor.getCaretPosition();
		int end = editor.getCaretPosition();
		
		do {
			// After counter backward searches, the count restarts for the forward searches. With
			// counter 1, one search runs in each direction.
			if (--countDown < 0) {
				countDown = counter;
				do {
					if (--countDown < 0) {
						if (inner) {
							// Steps in one character on each side, dropping the delimiters; the
							// min and max keep start below end. For example, 3 and 10 become 4 and
							// 9.
							start = Math.min(start + 1, end - 1);
							end = Math.max(start + 1, end - 1);
						}
						// end is inclusive, hence the +1.
						selectionManager.setInternalSelection(start, end - start + 1);
						return;
					}
					// Keeps the search start inside the document, at length - 1 at most.
					if (end + 1 >= document.getLength()) {
						end = document.getLength() - 2;
					}
					end = BlockUtils.getNextBlock(document.get(), end + 1, blockEnd);
				} while (end != -1);

				return;
			}
			// At offset 0 the search starts at 0, not at -1.
			if(start - 1 < 0){
				start  = 1;
			}
			start = BlockUtils.getPreviousBlock(document.get(), start - 1, blockStart);
		} while (start != -1);
	}
}
