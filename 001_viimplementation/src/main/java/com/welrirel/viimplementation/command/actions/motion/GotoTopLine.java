/*
 * Moves to the first character of the line _counter - 1 below the top visible line, so counter 1
 * selects the top line.
 */
package com.welrirel.viimplementation.command.actions.motion;

public class GotoTopLine extends MotionCommand {

  public GotoTopLine(final int counter) {
    super(counter);
  }

  @Override
  public void execute() {
    new GotoLine(editor.getTopIndex() + _counter - 1, GotoLine.FIRSTCHAR, true).execute();
  }
}
