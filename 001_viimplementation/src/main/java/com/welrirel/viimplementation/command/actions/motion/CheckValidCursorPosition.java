package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;

/**
 * ensures that the cursor stays on a valid character. Some commands need it
 * this command evaluates the current character position
 * and if necessary it changes it.
 */
public class CheckValidCursorPosition extends Command {

  @Override
  public void execute() {
    if (analyzer.isEmptyDocument()) {
      return;
    }
    final int cursorPos = editor.getCaretPosition();
    final Line line = analyzer.getLineOfOffset(cursorPos);
    // The last allowed offset is the line's last character, never its delimiter. A line at offset
    // 10 holding "abc" gives 12; an empty line gives its own offset.
    final int maxLineOffset = line.getOffset() + Math.max(0, line.getLengthWithoutDelimiter() - 1);
    if (cursorPos > maxLineOffset ) {
      editor.setCaretPosition(maxLineOffset);
    }
  }
}
