/*
 * Finds the whole word at or after the caret and moves to its next match, forward or backward,
 * using a regular-expression search. getWord first uses skipToken to move to the next word
 * character. It then widens both ways with getWordStart and getWordEnd. The \b-bounded pattern is
 * stored as the last search before searching. On a hit the word is highlighted, then the caret
 * moves to the match offset, and with no match nothing moves.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.command.actions.HighlightWord;
import com.welrirel.viimplementation.search.Search;
import com.welrirel.viimplementation.search.SearchFactory;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.WordSeparatorUtils;

public class MoveCurrentWord extends MotionCommand {

  private final boolean _forward;

  public MoveCurrentWord(final int counter, final boolean forward) {
    super(counter);
    this._forward = forward;
  }

  @Override
  public void execute() {
    final Search search = SearchFactory.getRegExpSearch();
    final String text = document.get();

    final String word = getWord(text, editor.getCaretPosition());
    final String pattern = "\\b" + word + "\\b";
    search.setLastSearch(pattern);
    Region result;
    if (_forward) {
      result = search.search(text, pattern, Search.FORWARD, Search.NEXT, editor.getCaretPosition());
    } else {
      result = search.search(text, pattern, Search.BACKWARD, Search.NEXT, editor.getCaretPosition());
    }

    if (result != null) {
      new HighlightWord(pattern, true).execute();
      editor.setCaretPosition(result.getOffset());
    }
  }

  /**
   * Example: text "a  foo" with caret 1. skipToken gives 3, start is 3 and end is 6, so the result
   * is "foo".
   */
  private String getWord(final String text, final int cursorPos) {
    final int pos = skipToken(text, cursorPos);
    final int start = getWordStart(text, pos);
    final int end = getWordEnd(text, pos);
    return text.substring(start, end);
  }

  /**
   * Walks left from the character before cursorPos. It returns the index after the first non-word
   * character, or 0 at the document start.
   */
  private int getWordStart(final String text, final int cursorPos) {
    for (int i = cursorPos - 1; i >= 0; i--) {
      if (!WordSeparatorUtils.isWordCharacter(text.charAt(i))) {
        return i + 1;
      }
    }
    return 0;
  }

  /**
   * Starts at cursorPos + 1, since the character at cursorPos is taken as part of the word. It
   * returns the first non-word index, or the text length.
   */
  private int getWordEnd(final String text, final int cursorPos) {
    for (int i = cursorPos + 1; i < text.length(); i++) {
      if (!WordSeparatorUtils.isWordCharacter(text.charAt(i))) {
        return i;
      }
    }
    return text.length();
  }

  /**
   * Returns the first word-character index at or after cursorPos, or cursorPos unchanged when none
   * follows.
   */
  private int skipToken(final String text, final int cursorPos) {
    int pos = cursorPos;
    for (int i = cursorPos; i < text.length(); i++) {
      if (WordSeparatorUtils.isWordCharacter(text.charAt(i))) {
        pos = i;
        break;
      }
    }
    return pos;
  }
}
