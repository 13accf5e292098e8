package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.util.Line;

/**
 * STOP_AT_LASTCHAR stops on the line's last character, STOP_AFTER_LASTCHAR allows the position
 * just past it, and JUMP_TO_NEXT_LINE crosses lines.
 */
public class MoveRight extends MotionCommand {

  public final static int STOP_AT_LASTCHAR = 0;
  public final static int STOP_AFTER_LASTCHAR = 1;
  public final static int JUMP_TO_NEXT_LINE = 2;

  private int _mode;

  public MoveRight(final int counter, final int mode) {
    super(counter);
    this._mode = mode;
  }

  @Override
  public void execute() {
    if (analyzer.isEmptyDocument()) {
      return;
    }
    final int cursorPos = editor.getCaretPosition();
    // Clamped at the document length.
    int newPos = Math.min(cursorPos + _counter, document.getLength());

    final Line startLine = analyzer.getLineOfOffset(cursorPos);
    if (_mode == JUMP_TO_NEXT_LINE) {
      // if newPos is on a new line
      // jump to the first char of the new line
      final int endLinePos = analyzer.getLinePosOfOffset(newPos);
      final Line endLine = analyzer.getLine(endLinePos);
      final int delimiterPos = endLine.getOffsetEndWithoutDelimiter();
      final int delimiterLength = endLine.getDelimiter().length();
      // Landing inside a delimiter moves to the start of the next line. On the last line there is
      // no next line, so the position is kept.
      if (endLinePos != analyzer.getNumberOfLines() - 1
        && newPos >= delimiterPos && newPos < delimiterPos + delimiterLength) {
        newPos = analyzer.getLine(endLinePos + 1).getOffset();
      }
    }
    else if (_mode == STOP_AT_LASTCHAR) {
      // newPos has to be on the same line
     // and on the last character at most,
     // not on the delimiter
      int end = startLine.getOffsetEndWithoutDelimiter(); 
      // On an empty line, end is the line offset itself, so stepping back would leave the line.
      if (startLine.getLengthWithoutDelimiter() != 0) {  
        end = end - 1; 
      }
      newPos = Math.min(newPos, end);
    }
    else {
      // newPos has to be on the same line
      int end = startLine.getOffsetEndWithoutDelimiter();
      // The position just past the last character is allowed, so a visual selection can include
      // that character.
      newPos = Math.min(newPos, end);
    }
    editor.setCaretPosition(newPos);
    // A horizontal move resets the remembered column used by up and down.
    viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
  }
}
