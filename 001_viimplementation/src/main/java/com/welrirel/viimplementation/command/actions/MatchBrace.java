package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.util.Line;

/**
 * Moves the caret to the brace matching the first one at or after the caret on its line. (), []
 * and {} are matched with nesting counted. Without a brace or a match the caret stays.
 */
public class MatchBrace extends Command {
  private static final String OPEN = "([{";
  private static final String CLOSE = ")]}";

  public void execute() {
    String text = document.get();
    int pos = editor.getCaretPosition();
    Line line = analyzer.getLineOfOffset(pos);
    int end = line.getOffsetEndWithoutDelimiter();

    while (pos < end && OPEN.indexOf(text.charAt(pos)) < 0 && CLOSE.indexOf(text.charAt(pos)) < 0)
      pos++;
    if (pos >= end)
      return;

    char c = text.charAt(pos);
    boolean forward = OPEN.indexOf(c) >= 0;
    char match = forward ? CLOSE.charAt(OPEN.indexOf(c)) : OPEN.charAt(CLOSE.indexOf(c));
    int step = forward ? 1 : -1;
    int depth = 0;
    for (int i = pos; i >= 0 && i < text.length(); i += step) {
      if (text.charAt(i) == c) {
        depth++;
      } else if (text.charAt(i) == match && --depth == 0) {
        editor.setCaretPosition(i);
        return;
      }
    }
  }
}
