/*
 * Moves to the first character of the line _counter - 1 above the bottom visible line, so counter
 * 1 selects the bottom line itself.
 */
package com.welrirel.viimplementation.command.actions.motion;

public class GotoBottomLine extends MotionCommand {

  public GotoBottomLine(final int counter) {
    super(counter);
  }

  @Override
  public void execute() {
    new GotoLine(editor.getBottomIndex() - _counter + 1, GotoLine.FIRSTCHAR, true).execute();
  }
}
