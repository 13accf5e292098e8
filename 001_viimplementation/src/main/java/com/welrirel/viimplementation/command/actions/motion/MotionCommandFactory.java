/*
 * Turns a motion key string and its counter into a movement Command, or null for an unknown key.
 * Counters are passed through unchanged except where a 1-based line number or column must become
 * 0-based. useCounter tells an explicit counter apart from the default. inVisualMode changes only
 * "l" and "$".
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.MatchBrace;

public class MotionCommandFactory {

  public static Command createCommand(final String operation, final int counter, final boolean useCounter, final boolean inVisualMode) {

    final String o = operation;
    final int c = counter;
    Command command = null;

    if (o.equals("h")) {
      command = new MoveLeft(c, false);
    } else if (o.equals("<CL>")) {
      command = new MoveLeft(c, true);
    } else if (o.equals("l")) {
      // In visual mode the caret may stop one past the last character, so a selection can include
      // it.
      if (inVisualMode) {
        command = new MoveRight(c, MoveRight.STOP_AFTER_LASTCHAR);
      }
      else {
        command = new MoveRight(c, MoveRight.STOP_AT_LASTCHAR);
      }
    } else if (o.equals("<CR>") || o.equals(" ")) {
      // These keys may continue onto the next line, unlike "l".
      command = new MoveRight(c, MoveRight.JUMP_TO_NEXT_LINE);
    } else if (o.equals("j") || o.equals("<CD>")) {
      command = new MoveDown(c);
    } else if (o.equals(String.valueOf('\n'))) {
      // The newline key and "+" both move down to the first character.
      command = new MoveDown(c, GotoLine.FIRSTCHAR);
    } else if (o.equals("k") || o.equals("<CU>")) {
      command = new MoveUp(c);
    } else if (o.equals("w")) {
      command = new MoveWordForward(c, false);
    } else if (o.equals("W")) {
      command = new MoveWordForward(c, true);
    } else if (o.equals("b")) {
      command = new MoveWordBack(c, false);
    } else if (o.equals("B")) {
      command = new MoveWordBack(c, true);
    } else if (o.equals("e")) {
      command = new MoveWordEnd(c, false);
    } else if (o.equals("gg")) {
      if (useCounter) {
        // Counters are 1-based and GotoLine is 0-based, so 5gg becomes GotoLine(4).
        command = new GotoLine(c - 1, GotoLine.LINEBEGIN, true);
      } else {
        command = new GotoLine(0, GotoLine.LINEBEGIN, true);
      }
    } else if (o.equals("G")) {
      if (useCounter) {
        command = new GotoLine(c - 1, GotoLine.LINEBEGIN, true);
      } else {
        command = new GotoLastLine();
      }
    } else if (o.equals("0")) {
      command = new MoveToLineBegin();
    } else if (o.equals("|")) {
      // This moves the caret while the factory runs, not when the command executes. The returned
      // MoveRight then steps c - 1 columns from the line begin, to column c.
      new MoveToLineBegin().execute();
      if (useCounter) {
        command = new MoveRight(c - 1, MoveRight.STOP_AT_LASTCHAR);
      }
      else {
        // With no counter, the caret stays on the line begin set above.
        command = new MoveRight(0, MoveRight.STOP_AT_LASTCHAR);
      }
    } else if (o.equals("$")) {
      command = new MoveToLineEnd(inVisualMode);
    } else if (o.equals("^")) {
      command = new MoveToFirstChar();
    } else if (o.equals("<SU>")) {
      command = new ScrollUp(c);
    } else if (o.equals("<SD>")) {
      command = new ScrollDown(c);
    } else if (o.equals("}")) {
      command = new MoveToNextBlankLine(c);
    } else if (o.equals("{")) {
      command = new MoveToPreviousBlankLine(c);
    } else if (o.equals("%")) {
      command = new MatchBrace();
    } else if (o.equals("E")) {
      command = new MoveWordEnd(c, true);
    } else if (o.equals("H")) {
      command = new GotoTopLine(c);
    } else if (o.equals("L")) {
      command = new GotoBottomLine(c);
    } else if (o.equals("M")) {
      command = new GotoMiddleLine(c);
    } else if (o.equals("+")) {
      command = new MoveDown(c, GotoLine.FIRSTCHAR);
    } else if (o.equals("-")) {
      command = new MoveUp(c, GotoLine.FIRSTCHAR);
    } else if (o.equals("_")) {
      // A counter of 1 gives MoveDown(0), which stays on the current line and goes to its first
      // character. 3_ moves two lines down.
      command = new MoveDown(c - 1, GotoLine.FIRSTCHAR);
    }

    // Null when no key matched; the caller has to check for it.
    return command;
  }

}
