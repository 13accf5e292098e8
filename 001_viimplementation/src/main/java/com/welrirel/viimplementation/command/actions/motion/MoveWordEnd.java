/*
 * Moves the caret forward over _counter word ends, using the WORD or word search chosen by
 * _fullWord, then updates the remembered in-line cursor position.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.WordSeparatorUtils;

/**
 * Moves the cursor forward to the end of the current word (or WORD).
 */
public class MoveWordEnd extends MotionCommand {
	private final boolean _fullWord;
	
	private final WordSeparatorUtils _wordSeparatorUtils;

	public MoveWordEnd(int counter, boolean fullWord) {
		super(counter);
		_fullWord = fullWord;
		_wordSeparatorUtils = viLayer.getWordSeparatorUtils();
	}

	@Override
	public void execute() {
		String text = document.get();
		int newCursor = editor.getCaretPosition();

		if (_fullWord)
			newCursor = getEndOfCurrentWORD(_counter, newCursor, text);
		else
			newCursor = getEndOfCurrentWord(_counter, newCursor, text);

		editor.setCaretPosition(newCursor);
		viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
	}

	/**
	 * Chains the word-end search counter times, each starting where the last ended; a counter of 0
	 * returns startPos unchanged.
	 */
	private int getEndOfCurrentWord(int counter, int startPos, String text) {
		int newPos = startPos;
		for (int i = 0; i<counter; i++){
			newPos = _wordSeparatorUtils.getEndOfCurrentWord(text, newPos, true, true);
		}
		return newPos;
	}

	/**
	 * Same chaining as getEndOfCurrentWord but with the WORD search, which takes no extra flags.
	 */
	private int getEndOfCurrentWORD(int counter,int startPos, String text) {
		int newPos = startPos;
		for(int i = 0; i<counter; i++){
			newPos = _wordSeparatorUtils.getEndOfCurrentWORD(text, newPos);
		}
		return newPos;
	}
}
