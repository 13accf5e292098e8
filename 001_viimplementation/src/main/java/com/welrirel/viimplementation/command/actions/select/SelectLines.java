/*
 * Selects whole lines from the caret's line, up or down, as one range from the start of the first
 * line to the end of the last. The delimiter of the last line is left out unless it is asked for.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

public class SelectLines extends Command {

	/**
	 * Direction codes, also used by other select commands.
	 */
	public static final int UP = 0;
	public static final int DOWN = 1;
	
	private int _lines;
	private boolean _includeDelimiter;
	private int _direction;
	
	public SelectLines(int lines, int direction, boolean includeDelimiter) {
		super();
		_lines = lines;
		_includeDelimiter = includeDelimiter;
		_direction = direction;
	}

	/**
	 * Uses the document's line count, read when the command is built, so every line in the given
	 * direction is taken.
	 */
	public SelectLines(int direction, boolean includeDelimiter) {
		super();
		_lines = analyzer.getNumberOfLines();
		_includeDelimiter = includeDelimiter;
		_direction = direction;
	}

	@Override
	public void execute() {
		if (analyzer.isEmptyDocument())
			// no current line, can't move anywhere
			return;
		
		int cursorPos = editor.getCaretPosition();
		
		Line startLine, endLine;
		
		if (_direction == DOWN) {
			startLine = analyzer.getLineOfOffset(cursorPos);
			int startLinePos = analyzer.getLinePosOfOffset(cursorPos);
			int endLinePos = startLinePos + _lines - 1;
			endLinePos = Math.min(endLinePos, analyzer.getNumberOfLines() - 1);
			endLine = analyzer.getLine(endLinePos);
		}
		else {
			int endLinePos = analyzer.getLinePosOfOffset(cursorPos);
			endLine = analyzer.getLine(endLinePos);
			int startLinePos = endLinePos - _lines;
			if (startLinePos < 0)
				startLinePos = 0;
			startLine = analyzer.getLine(startLinePos);
		}

		int start = startLine.getOffset();
		// getLength includes the delimiter, which is removed below when not wanted.
		int length = endLine.getOffset() + endLine.getLength() - start;
		
		if (!_includeDelimiter)
			length -= endLine.getDelimiter().length();
		
		selectionManager.setInternalSelection(start, length);
	}

}
