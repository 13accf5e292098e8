/*
 * Replays a stored macro's key events, looked up by key name, as many times as the counter says;
 * the key "@" reuses the key of the previous named call. Events for which verifyKeyEvent returns
 * false are handled here: backspace and delete become vi commands, and any other character is
 * inserted at the caret.
 */
package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.util.Macro;
import com.welrirel.viimplementation.util.MacroHandler;
import com.welrirel.viimplementation.util.ViKeyEvent;

import java.util.Vector;

public class ExecuteMacro extends Command {
  private final int _counter;
  private final String _key;
  /**
   * Shared by all instances and set only by named calls, so "@" before any named call looks up the
   * key "NONE".
   */
  private static String _lastKey = "NONE";

  public ExecuteMacro(int counter, String key) {
    _counter = counter;
    if (key.equals("@")) {
      _key = _lastKey;
    }
    else {
      _key = key;
      _lastKey = _key;
    }
  }

  public void execute() {
    Macro macro = MacroHandler.getInstance().get(_key);

    // if the macro is not found simply return
    if (macro == null) {
      return;
    }

    Vector events = macro.getEvents();
    for (int c = 0; c < _counter; c++) {
      for (int i = 0; i < events.size(); i++) {
        simulateKeyPress((ViKeyEvent) events.get(i));
      }
    }
  }

  public void simulateKeyPress(ViKeyEvent e) {
    if (!viLayer.verifyKeyEvent(e))
    {
      // A null character has nothing to insert, so it is dropped.
      if (e.getKeyChar() == '\0')
        return;
      
        // Backspace is fed as "h" then "x": move left one character and delete it.
        if (e.getKeyChar() == '\b') {
            viLayer.getBufferEvaluator().appendAndEval("h");
            viLayer.getBufferEvaluator().appendAndEval("x");
        }
        else if (e.getKeyChar() == '\u007f') {
            viLayer.getBufferEvaluator().appendAndEval("x");
        }
        else {
            document.replace(editor.getCaretPosition(), 0, String.valueOf(e.getKeyChar()));
            editor.setCaretPosition(editor.getCaretPosition() + 1);
        } 
    }
  }
}
