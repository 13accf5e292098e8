/*
 * Moves the caret to the zero-based line number held in _counter, clamped to the document's lines.
 * LINEBEGIN stops at the line offset. NORMAL adds the remembered in-line column, capped at the
 * last non-delimiter character. FIRSTCHAR runs MoveToFirstChar and then stores the new column.
 * With saveJump, a bookmark named "'" is added before the move, so it records the old position.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;

public class GotoLine extends MotionCommand{

  public static final int LINEBEGIN = 0;
  public static final int NORMAL = 1;
  public static final int FIRSTCHAR = 2;

  private int _mode;
  private boolean _saveJump;

  public GotoLine(final int linenr, final int mode, final boolean saveJump) {
    super(linenr);
    _mode = mode;
    _saveJump = saveJump;
  }


  @Override
  public void execute() {
    if (analyzer.isEmptyDocument()) {
      return;
    }

    // bookmark on current cursor position
    if (_saveJump) {
      viLayer.getBookmarkImplementation().add("'");
    }
    // Clamp example: -3 becomes 0, and 50 in a 10-line document becomes 9.
    int linenr = Math.max(0, _counter);
    linenr = Math.min(linenr, analyzer.getNumberOfLines() - 1);
    final Line line = analyzer.getLine(linenr);

    int newPos = line.getOffset();
    if (_mode == NORMAL) {
      final int cursorInLinePosition = viLayer.getCursorInLinePosition().getCursorInLinePosition();
      // On an empty line this is 0, so the caret stays at the line offset instead of landing on
      // the delimiter.
      final int maxLineOffset = Math.max(0, line.getLengthWithoutDelimiter() - 1);
      newPos += Math.min(cursorInLinePosition, maxLineOffset);
    }
    editor.setCaretPosition(newPos);

    if (_mode == FIRSTCHAR) {
      new MoveToFirstChar().execute();
      viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
    }
  }
}
