package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.util.Region;

/**
 * Selects the text between the given offset and the caret; the character under the later of the
 * two is not included. The caret goes to the start of the selection.
 */
public class ExtendSelectionToOffset extends Command {
  private final int _offset;

  public ExtendSelectionToOffset(int offset) {
    _offset = offset;
  }

  public void execute() {
    int pos = editor.getCaretPosition();
    selectionManager.setInternalSelection(Region.normalize(new Region(_offset, pos - _offset)));
    editor.setCaretPosition(Math.min(_offset, pos));
  }
}
