/*
 * Goes to the begin of the document's last line, saving a jump first. The counter is fixed at 1.
 */
package com.welrirel.viimplementation.command.actions.motion;

public class GotoLastLine extends MotionCommand {
  public GotoLastLine() {
    super(1);
  }

  @Override
  public void execute() {
    new GotoLine(analyzer.getNumberOfLines()-1, GotoLine.LINEBEGIN, true).execute();
  }
}
