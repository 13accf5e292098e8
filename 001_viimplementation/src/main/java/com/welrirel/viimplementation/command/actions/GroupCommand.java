package com.welrirel.viimplementation.command.actions;

import java.util.List;

/**
 * Runs the given commands one after the other, in list order.
 */
public class GroupCommand extends Command {
  private final List _commands;

  public GroupCommand(List commands) {
    _commands = commands;
  }

  public void execute() {
    for (int i = 0; i < _commands.size(); i++) {
      ((Command) _commands.get(i)).execute();
    }
  }
}
