/*
 * Moves the caret _counter characters left, not below offset 0, and then saves the new column.
 * Without _jump it stops at the start of its own line. With _jump it can cross into earlier lines,
 * and a landing inside a line delimiter is pulled back onto that line's text.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;

public class MoveLeft extends MotionCommand {

  private final boolean _jump;

  public MoveLeft(final int counter, final boolean jump) {
    super(counter);
    this._jump = jump;
  }

  @Override
  public void execute() {
    if (analyzer.isEmptyDocument()) {
      return;
    }
    final int cursorPos = editor.getCaretPosition();

    final Line startLine = analyzer.getLineOfOffset(cursorPos);
    final int startLineOffset = startLine.getOffset();

    int newPos = Math.max(0, cursorPos - _counter);
    if (_jump) {
      // if newPos is on a new line
      // jump to the last char of the line
      final int endLinePos = analyzer.getLinePosOfOffset(newPos);
      final Line endLine = analyzer.getLine(endLinePos);
      final int delimiterPos = endLine.getOffsetEndWithoutDelimiter();
      final int delimiterLength = endLine.getDelimiter().length();
      // Example: line "ab\n" at offset 0, caret at offset 3 and counter 1. newPos 2 equals
      // delimiterPos, so it moves to 1, the "b".
      if (newPos >=  delimiterPos && newPos < delimiterPos + delimiterLength) {
        newPos = endLine.getOffsetEndWithoutDelimiter() - 1;
        // On an empty line the -1 would step into the previous line's delimiter. Adding 1 restores
        // the empty line's own offset, for example 10 to 9 and back to 10.
        if (endLine.getLengthWithoutDelimiter() == 0) {
          newPos += 1;
        }
      }
    }
    else {
      // stay on the same line
      newPos = Math.max(newPos, startLineOffset);
    }
    editor.setCaretPosition(newPos);
    viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
  }
}
