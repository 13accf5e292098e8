/*
 * Moves the caret _counter lines from its current line, going up for a negative counter, clamped
 * to the first and last lines. NORMAL restores the remembered column, capped at the line's last
 * character. FIRSTCHAR goes to the line begin, runs MoveToFirstChar and saves the new column.
 * Other modes stay at the line begin.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;

public class MoveDown extends MotionCommand {

  private final int mode;

  public MoveDown(final int counter) {
    super(counter);
    mode = GotoLine.NORMAL;
  }

  public MoveDown(final int counter, final int mode) {
    super(counter);
    this.mode = mode;
  }

  @Override
  public void execute() {
    if (analyzer.isEmptyDocument()) {
      return;
    }

    final int pos = editor.getCaretPosition();

    final int actualLine = analyzer.getLinePosOfOffset(pos);
    int linenr = Math.max(0, actualLine + _counter);
    linenr = Math.min(linenr, analyzer.getNumberOfLines() - 1);
    final Line line = analyzer.getLine(linenr);

    int newPos = line.getOffset();
    // Only NORMAL keeps the stored column untouched, so repeated vertical moves over short lines
    // can return to it.
    if (mode == GotoLine.NORMAL) {
      final int cursorInLinePosition = viLayer.getCursorInLinePosition().getCursorInLinePosition();
      final int maxLineOffset = Math.max(0, line.getLengthWithoutDelimiter() - 1);
      newPos += Math.min(cursorInLinePosition, maxLineOffset);
    }
    editor.setCaretPosition(newPos);

    if (mode == GotoLine.FIRSTCHAR) {
      new MoveToFirstChar().execute();
      viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
    }
  }

}
