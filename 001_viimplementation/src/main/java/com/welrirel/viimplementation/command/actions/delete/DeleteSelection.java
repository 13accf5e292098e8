package com.welrirel.viimplementation.command.actions.delete;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.YankSelection;
import com.welrirel.viimplementation.command.actions.motion.CheckValidCursorPosition;
import com.welrirel.viimplementation.util.Region;

/**
 * Yanks the selection into the register, deletes it and leaves the caret at its start.
 */
public class DeleteSelection extends Command {

  private final String _register;

  private final boolean _checkValidCursorPos;

  public DeleteSelection(final String register, final boolean checkValidCursorPos) {
    _register = register;
    _checkValidCursorPos = checkValidCursorPos;
  }

  @Override
  public void execute() {
    final Region selection = selectionManager.getSelection();

    // An empty selection yanks nothing and changes nothing.
    if (selection.getLength() == 0) {
      return;
    }

    // The yank must run before the replace, while the text is still in the document.
    new YankSelection(_register).execute();

    // A change (no cursor check, insert mode follows) keeps its line for the inserted text, and
    // deleted lines that take their own line delimiter leave the previous one alone.
    final char last = document.getCharAt(selection.getOffsetEnd() - 1);
    final boolean deletePreviousDelimiter = _checkValidCursorPos && isRegionAtDocumentEnd(selection)
        && last != '\n' && last != '\r';

    int start = Math.max(selection.getOffset(), 0);
    int length = selection.getLength();

    // When the deleted lines run to the end of the document without a delimiter of their own,
    // the delimiter ending the previous line goes too. The start moves back by the delimiter
    // length and the length grows by the same amount.
    if (deletePreviousDelimiter) {
      // delete last delimiter
      final int previousLinePos = analyzer.getLinePosOfOffset(selection.getOffset()) - 1;
      final int delimiterLength = analyzer.getLine(previousLinePos).getDelimiter().length();

      start -= delimiterLength;
      length += delimiterLength;
    }

    document.replace(start, length, "");

    selectionManager.resetSelection();
    editor.setCaretPosition(start);

    if (_checkValidCursorPos) {
      new CheckValidCursorPosition().execute();
    }
  }

  /**
   * True only if the selection starts at the offset of a line after the first and ends at the
   * document end.
   */
  public boolean isRegionAtDocumentEnd(final Region selection) {
    for (int i = 1; i < analyzer.getNumberOfLines(); i++) {
      if (selection.getOffset() == analyzer.getLine(i).getOffset() && selection.getOffsetEnd() == document.getLength()) {
        return true;
      }
    }
    return false;
  }
}
