package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.command.actions.Command;

/**
 * Abstract base class for any motion commands (see vi specs)
 */
abstract class MotionCommand extends Command {

  /**
   * A repeat count for most motions, but the target line number for GotoLine. Subclasses read it
   * directly.
   */
  protected int _counter;

  public MotionCommand(final int counter) {
    this._counter = counter;
  }

}
