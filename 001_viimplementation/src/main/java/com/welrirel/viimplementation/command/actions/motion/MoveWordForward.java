package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.WordSeparatorUtils;

/**
 * Moves the caret forward _counter words, chaining each search from the previous result, then
 * updates the remembered in-line cursor position.
 */
public class MoveWordForward extends MotionCommand {
	private final boolean _fullWord;
	
	private final WordSeparatorUtils _wordSeparatorUtils;

	public MoveWordForward(int counter, boolean fullWord) {
		super(counter);
		_fullWord = fullWord;
		// Fetched from viLayer once in the constructor, so it is fixed for this command instance.
		_wordSeparatorUtils = viLayer.getWordSeparatorUtils();
	}

	@Override
	public void execute() {
		String text = document.get();
		int newCursor = editor.getCaretPosition();
		for (int i = 0; i<_counter; i++) {
			if (_fullWord)
				newCursor = _wordSeparatorUtils.getNextWORD(text, newCursor);
			else
				newCursor = _wordSeparatorUtils.getNextWord(text, newCursor);
		}
		editor.setCaretPosition(newCursor);
		viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
	}
}
