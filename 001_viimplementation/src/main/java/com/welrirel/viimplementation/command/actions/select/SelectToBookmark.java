/*
 * Selects from the caret to a bookmark, either as whole lines through SelectLines or as a plain
 * character range.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Region;

/**
 * select up to a (named) marker
 */
public class SelectToBookmark extends Command {

	
	public static final int LINE = 0;
	public static final int CHARACTER = 1;
	
	private final int _pos;
	private final int _type;
	private final boolean _includeDelimiter;
	
	public SelectToBookmark(char mark, int type, boolean includeDelimiter) {
		super();
		// The position is looked up once, when the command is built; -1 stands for a mark that is
		// not set.
		_pos = viLayer.getBookmarkImplementation().getPosition(String.valueOf(mark));
		_type = type;
		_includeDelimiter = includeDelimiter;
	}
	
	

	@Override
	public void execute() {
		if (_pos == -1)
			return;

		int startPos = editor.getCaretPosition();
		
		if (_type == LINE) {
			int startLine = analyzer.getLinePosOfOffset(startPos);
			int endLine = analyzer.getLinePosOfOffset(_pos);
			int direction, lines;
			
			// Mark above: SelectLines UP adds the caret's line itself, so the line distance is
			// enough. Mark below or on the same line: DOWN counts the caret's line, hence the +1.
			if (endLine - startLine < 0) {
				direction = SelectLines.UP;
				lines = startLine - endLine;
			}
			else {
				direction = SelectLines.DOWN;
				lines = endLine - startLine + 1;
			}
			
			if (lines == -1)
				return;
			
			new SelectLines(lines, direction, _includeDelimiter).execute();
		} else {
			// The length is negative when the mark lies before the caret; normalize is applied
			// before use.
			Region region = new Region(startPos, _pos - startPos);
			selectionManager.setInternalSelection(Region.normalize(region));
		}

	}

}
