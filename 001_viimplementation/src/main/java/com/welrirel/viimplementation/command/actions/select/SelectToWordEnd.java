/*
 * Selects from the caret through the end of the _counter-th word (or WORD) ahead. The position
 * found is made exclusive, and for a single word it is clamped to the line end.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

/**
 * Select to end of word. Moves forward 1 or n words.
 */
public class SelectToWordEnd extends Command {

	private int _counter;
	private boolean _fullWord;
	private boolean _selectUntilLastEndCharacter;

	public SelectToWordEnd(int counter, boolean fullWord, boolean selectUntilLastEndCharacter) {
		super();
		_counter = counter;
		_fullWord = fullWord;
		_selectUntilLastEndCharacter = selectUntilLastEndCharacter;
	}

	@Override
	public void execute() {
		int start = editor.getCaretPosition();
		int end = start;
		
		String text = document.get();
		
		if (_fullWord) {
			end = getEndOfCurrentWORD(_counter, end, text);
		} else {
			end = getEndOfCurrentWord(_counter, end, text);
		}
		// Turns the inclusive end-of-word position into an exclusive end.
		end++;
		
		if (_counter == 1) {
			// only the word
			Line line = analyzer.getLineOfOffset(start);
			// A single-word selection stops at the end of the caret's line, before the delimiter.
			end = Math.min(end, line.getOffsetEndWithoutDelimiter());

		}

		int length = end - start;
		selectionManager.setInternalSelection(start, length);
	}

	private int getEndOfCurrentWord(int counter, int startPos, String text) {
		// Starts one before the caret, and each step moves forward by one before seeking the word
		// end. This way a caret already on a word end moves on to the next word's end.
		int newPos = startPos - 1;
		for (int i = 0; i < counter; i++) {
			newPos++;
			newPos = viLayer.getWordSeparatorUtils().getEndOfCurrentWord(text, newPos,
					_selectUntilLastEndCharacter, false);
		}
		return newPos;
	}
	
	private int getEndOfCurrentWORD(int counter, int startPos, String text) {
		int newPos = startPos;
		for (int i = 0; i <  counter; i++) {
			newPos = viLayer.getWordSeparatorUtils().getEndOfCurrentWORD(text, newPos);
		}
		return newPos;
	}

}
