/*
 * Selects from the caret to the counter-th match of a character later on the same line, including
 * the match when inclusive is set; with too few matches nothing is selected.
 */
package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.util.Line;

public class SearchToCharacter extends Command {
  private int _counter;
  private char _ch;
  private boolean _inclusive;

  public SearchToCharacter(int counter, char ch, boolean inclusive) {
    _counter = counter;
    _ch = ch;
    _inclusive = inclusive;
  }

  public void execute() {
    int cursorPos = editor.getCaretPosition();
    Line line = analyzer.getLineOfOffset(cursorPos);
    int offset = line.getOffset();
    int length = line.getLength();
    String text = document.getText(cursorPos, offset + length - cursorPos);

    // Starting at 1 skips the character under the caret; for text "abcb", 'b' and counter 2, the
    // match is at i=3, giving length 3, or 4 when inclusive.
    for (int i = 1; i < text.length(); i++) {
      if (text.charAt(i) == _ch) {
        _counter = _counter - 1;

        if (_counter == 0) {
          if (_inclusive)
            i = i + 1;
          selectionManager.setInternalSelection(cursorPos, i);
          return;
        }
      }
    }
  }
}
