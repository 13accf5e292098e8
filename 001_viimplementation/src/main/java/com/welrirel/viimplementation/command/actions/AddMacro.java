package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.util.Macro;
import com.welrirel.viimplementation.util.MacroHandler;

/**
 * The AddMacro class adds a new macro to the MacroHandler.
 */
public class AddMacro extends Command {
  private final Macro _macro;

  public AddMacro(Macro macro) {
    _macro = macro;
  }

  /**
   * The macro is stored in the MacroHandler singleton, so ExecuteMacro finds it by key.
   */
  public void execute() {
    MacroHandler.getInstance().add(_macro);
  }
}
