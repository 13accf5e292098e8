/*
 * Switches the current vi layer into insert mode when executed.
 */
package com.welrirel.viimplementation.command.actions;

public class SwitchToInsertModeCommand extends Command {
  public void execute() {
    viLayer.switchToInsertMode();
  }
}
