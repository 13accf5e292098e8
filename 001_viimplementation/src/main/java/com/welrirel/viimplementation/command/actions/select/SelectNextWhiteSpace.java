/*
 * Selects from the caret through the _counter-th whitespace character after it.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.TextUtils;

public class SelectNextWhiteSpace extends Command {

	private int _counter;

	public SelectNextWhiteSpace(int counter) {
		super();
		_counter = counter;
	}

	@Override
	public void execute() {
		int start = editor.getCaretPosition();
		int end = start;

        String text = document.get();
        // Each search starts one past the previous hit, so the same whitespace is not found twice.
        for (int i = 0; i < _counter; i++)
            end = TextUtils.getNextWhiteSpace(text, end + 1);
        // The +1 includes the found whitespace character in the selection.
        int length = end - start + 1;
        selectionManager.setInternalSelection(start, length);

	}

}
