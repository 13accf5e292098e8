package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Region;

/**
 * Changes the case of the current selection: mode 0 upper case, 1 lower case, 2 toggle. The
 * caret is left to the editor, which puts a caret inside the replaced text behind it.
 */
public class ChangeCaseSelection extends Command {
  public static final int UPPER = 0;
  public static final int LOWER = 1;
  public static final int TOGGLE = 2;

  private final int _mode;

  public ChangeCaseSelection(int mode) {
    _mode = mode;
  }

  public void execute() {
    Region selection = Region.normalize(selectionManager.getSelection());
    if (selection.getLength() == 0)
      return;

    StringBuffer text = new StringBuffer(document.getText(selection.getOffset(), selection.getLength()));
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (_mode == UPPER || (_mode == TOGGLE && Character.isLowerCase(c)))
        text.setCharAt(i, Character.toUpperCase(c));
      else
        text.setCharAt(i, Character.toLowerCase(c));
    }

    document.replace(selection.getOffset(), selection.getLength(), text.toString());
    selectionManager.resetSelection();
  }
}
