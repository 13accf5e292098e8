package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.registers.TextBuffer;
import com.welrirel.viimplementation.registers.YankBufferHandler;
import com.welrirel.viimplementation.util.Region;

/**
 * The YankSelection class adds the current selection (if any) to the YankBufferHandler.
 */
public class YankSelection extends Command {
  private final String _register;
  private final boolean _append;

  /**
   * The second character is the register name, so "<A>" appends to "<a>". The string must have at
   * least two characters.
   */
  public YankSelection(String register) {
    if (Character.isUpperCase(register.charAt(1))) {
      _append = true;
      _register = register.toLowerCase();
    }
    else {
      _append = false;
      _register = register;
    }
  }

  public void execute() {
    Region selection = selectionManager.getSelection();
    String text = document.getText(selection.getOffset(), selection.getLength());

    TextBuffer textBuffer = YankBufferHandler.getInstance().createBuffer(_register);
    if (textBuffer == null)
      return;

    if (_append)
      textBuffer.append(text);
    else
      textBuffer.fill(text, document.get());

    // The selection is reset before the clipboard copy, but the Region saved earlier is still
    // passed to it.
    selectionManager.resetSelection();

    // if the register equals <*>, or it equals <default> and copytoclipboard is set,
    // store the last yanked text in the system clipboard
    boolean copytoclipboard = ViPreferenceService.getInstance().getBoolean("copytoclipboard");
    if (_register.equals("<*>") || copytoclipboard && _register.equals("<default>"))
      editor.copySelectionToClipboard(selection);
  }
}
