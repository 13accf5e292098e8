/*
 * Moves to the first character of the line halfway between the top and bottom visible lines,
 * rounding down: top 10 and bottom 25 give 17.
 */
package com.welrirel.viimplementation.command.actions.motion;

public class GotoMiddleLine extends MotionCommand {

  public GotoMiddleLine(final int counter) {
    super(counter);
  }

  @Override
  public void execute() {
    int middle = editor.getTopIndex() + editor.getBottomIndex();
    middle /= 2;
    new GotoLine(middle, GotoLine.FIRSTCHAR, true).execute();
  }
}
