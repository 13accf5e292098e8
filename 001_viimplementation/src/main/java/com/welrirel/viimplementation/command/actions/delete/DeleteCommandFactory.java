/*
 * Maps a parsed delete or change command to the selection Command that marks the text it will
 * remove, or to null when nothing matches. The operation, modifier and counter are read once. Then
 * one if/else chain is tested top to bottom, and the first branch that matches wins, so the order
 * of branches decides overlapping cases. The three boolean arguments come from the caller's view
 * of the cursor. They only tune the flags passed on to the Select* constructors.
 */
package com.welrirel.viimplementation.command.actions.delete;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.select.SelectBlock;
import com.welrirel.viimplementation.command.actions.select.SelectCharacters;
import com.welrirel.viimplementation.command.actions.select.SelectCharactersBackwards;
import com.welrirel.viimplementation.command.actions.select.SelectFullWord;
import com.welrirel.viimplementation.command.actions.select.SelectLines;
import com.welrirel.viimplementation.command.actions.select.SelectToBookmark;
import com.welrirel.viimplementation.command.actions.select.SelectToCharacter;
import com.welrirel.viimplementation.command.actions.select.SelectToCharacterBackward;
import com.welrirel.viimplementation.command.actions.select.SelectToLine;
import com.welrirel.viimplementation.command.actions.select.SelectToLineBegin;
import com.welrirel.viimplementation.command.actions.select.SelectToLineBeginNonBlank;
import com.welrirel.viimplementation.command.actions.select.SelectToLineEnd;
import com.welrirel.viimplementation.command.actions.select.SelectToMatchBrace;
import com.welrirel.viimplementation.command.actions.select.SelectToNextBlankLine;
import com.welrirel.viimplementation.command.actions.select.SelectToPreviousBlankLine;
import com.welrirel.viimplementation.command.actions.select.SelectToWordEnd;
import com.welrirel.viimplementation.command.actions.select.SelectWord;
import com.welrirel.viimplementation.parser.ParsedCommand;

public class DeleteCommandFactory {

  /**
   * One-character string holding a newline, compared against the modifier below in the same way as
   * "j".
   */
  private final static String ENTER = String.valueOf('\n');

  /**
   * includeLastDelimiter is forwarded only to SelectLines and SelectToBookmark. cursorOnWhiteSpace
   * only changes the "cW" and "cw" cases. cursorOnWordEnd is passed negated for "e" and "cw".
   */
  public static Command createCommand(final ParsedCommand pc, boolean includeLastDelimiter, boolean cursorOnWhiteSpace, boolean cursorOnWordEnd) {
    final String o = pc.getOperation();
    final String m = pc.getModifier();
    final int c = pc.getCounter();
    Command command;

    // line operations
    if (m.equals("d") || o.equals("cc") || o.equals("S")) {
      // "dd", "cc" and "S" pass the counter unchanged, so 3dd builds SelectLines(3, DOWN, ...).
      command = new SelectLines(c, SelectLines.DOWN, includeLastDelimiter);
    } else if (m.equals("<CD>") || m.equals("j") || m.equals(ENTER)) {
      // Downward motions pass one more line than the counter, so a counter of 2 passes 3. The
      // direction is DOWN here and UP in the upward case.
      command = new SelectLines(c + 1, SelectLines.DOWN, includeLastDelimiter);
    } else if (m.equals("<CU>") || m.equals("k")) {
      // Upward motions pass the counter unchanged, unlike the downward branch above, which adds
      // one.
      command = new SelectLines(c, SelectLines.UP, includeLastDelimiter);
    }
    // selections
    else if (o.equals("dw")) {
      command = new SelectWord(c, true, false, false);
    } else if (o.equals("dW") || (o.equals("cW") && cursorOnWhiteSpace)) {
      command = new SelectWord(c, true, true, false);
    } else if (m.equals("b")) {
      command = new SelectWord(c, false, false, false);
    } else if (m.equals("B")) {
      command = new SelectWord(c, false, true, false);
    } else if (m.equals("e")) {
      // The third argument is the negation of cursorOnWordEnd.
      command = new SelectToWordEnd(c, false, !cursorOnWordEnd);
    } else if (m.equals("E") || o.equals("cW")) {
      command = new SelectToWordEnd(c, true, false);
    } else if (o.equals("cw") && cursorOnWhiteSpace) {
      command = new SelectWord(c, true, false, false);
    } else if (o.equals("cw")) {
      command = new SelectToWordEnd(c, false, !cursorOnWordEnd);
    } else if (m.equals("$") || o.equals("D") || o.equals("C")) {
      command = new SelectToLineEnd(c);
    } else if (m.equals("0")) {
      command = new SelectToLineBegin();
    } else if (m.equals("^")) {
      command = new SelectToLineBeginNonBlank();
    } else if (m.equals("<CR>") || m.equals("l") || m.equals(" ")) {
      command = new SelectCharacters(c);
    } else if (m.equals("<CL>") || m.equals("h")) {
      command = new SelectCharactersBackwards(c);
    } else if (m.startsWith("'") && m.length() > 1) {
      // The length check keeps charAt(1) in range for a bare quote. The second character is passed
      // on as the bookmark key.
      command = new SelectToBookmark(m.charAt(1), SelectToBookmark.LINE, includeLastDelimiter);
    } else if (m.startsWith("`") && m.length() > 1) {
      command = new SelectToBookmark(m.charAt(1), SelectToBookmark.CHARACTER, includeLastDelimiter);
    } else if (m.equals("}")) {
      command = new SelectToNextBlankLine(c);
    } else if (m.equals("{")) {
      command = new SelectToPreviousBlankLine(c);
    } else if (m.startsWith("t") && m.length() > 1) {
      // "t" and "f" differ only in the final flag (false, then true), and so do "T" and "F" below.
      command = new SelectToCharacter(c, m.charAt(1), false);
    } else if (m.startsWith("f") && m.length() > 1) {
      command = new SelectToCharacter(c, m.charAt(1), true);
    } else if (m.startsWith("T") && m.length() > 1) {
      command = new SelectToCharacterBackward(c, m.charAt(1), false);
    } else if (m.startsWith("F") && m.length() > 1) {
      command = new SelectToCharacterBackward(c, m.charAt(1), true);
    } else if (m.startsWith("%")) {
      command = new SelectToMatchBrace();
    } else if (o.equals("x")) {
      command = new SelectCharacters(c);
    } else if (o.equals("X")) {
      command = new SelectCharactersBackwards(c);
    } else if (m.equals("G")) {
      // With an explicit counter, "G" and "gg" both select to that line. Without one, "G" passes DOWN
      // and "gg" passes UP.
      if (pc.isCounterUsed()) {
        // With a counter, the counter is passed to SelectToLine as it is.
        command = new SelectToLine(c);
      }
      else {
        // Without a counter, this two-argument SelectLines uses includeLastDelimiter true,
        // whatever the caller passed.
        command = new SelectLines(SelectLines.DOWN, true);
      }
    } else if (m.equals("gg")) {
      if (pc.isCounterUsed()) {
        command = new SelectToLine(c);
      }
      else {
        command = new SelectLines(SelectLines.UP, true);
      }
    } else if (m.equals("aw")) {
      // "aw" matches the "dw" arguments except for the last flag, which is true.
      command = new SelectWord(c, true, false, true);
    } else if (m.equals("iw")) {
      command = new SelectFullWord(c, false, true);
    } else if (m.equals("aW")) {
      command = new SelectWord(c, true, true, true);
    } else if (m.equals("iW")) {
      command = new SelectFullWord(c, true, true);
    } else if (m.equals("ab")) {
      // "ab" and "a(" build the same command, as do "ib" and "i(".
      command = new SelectBlock(c, false, '(', ')');
    } else if (m.equals("ib")) {
      command = new SelectBlock(c, true, '(', ')');
    } else if (m.equals("a\"")) {
      command = new SelectBlock(c, false, '"', '"');
    } else if (m.equals("i\"")) {
      command = new SelectBlock(c, true, '"', '"');
    } else if (m.equals("a{")) {
      command = new SelectBlock(c, false, '{', '}');
    } else if (m.equals("i{")) {
      command = new SelectBlock(c, true, '{', '}');
    } else if (m.equals("a(")) {
      command = new SelectBlock(c, false, '(', ')');
    } else if (m.equals("i(")) {
      command = new SelectBlock(c, true, '(', ')');
    } else if (m.equals("a[")) {
      command = new SelectBlock(c, false, '[', ']');
    } else if (m.equals("i[")) {
      command = new SelectBlock(c, true, '[', ']');
    } else {
      // Unknown modifier and operation pairs end here, so callers get null and must check for it.
      command = null;
    }
    return command;
  }

}
