package com.welrirel.viimplementation.interfaces;

import com.welrirel.viimplementation.util.Region;

import java.util.Vector;

/**
 * Operations the layer needs from the hosting editor: caret, selection, clipboard, viewport, file
 * and search highlighting. AbstractDocumentAdapter.replace calls resetHighlighting(true) before
 * each text change.
 */
public interface IEditor {
  /**
   * Sets the caret position in the editor of the currently executed layer.
   */
  void setCaretPosition(int pos);
  
  /**
   * Returns the caret position of the currently executed layer.
   */
  int getCaretPosition();
  
  /**
   * Tells the hosting editor to quit.
   */
  void quit(boolean force);
  
  /**
   * Copies the text in the given region to the system clipboard.
   */
  void copySelectionToClipboard(Region reg);
  
  /**
   * Returns the text that is currently stored in the system clipboard.
   */
  String getClipboardContent();
  
  /**
   * Tells the hosting editor to save changes.
   */
  void save();

  /**
   * Returns the index of the top line in the viewport inside the editor window
   * displaying the document.
   */
  int getTopIndex();

  /**
   * Returns the index of the line at the bottom of the viewport inside the
   * editor window displaying the document.
   */
  int getBottomIndex();
  
  /**
   * Returns the full path to the file being edited.
   */
  String getFilePath();
  
  /**
   * Sets whether line numbers should be shown in front of each line in the
   * editor.
   */
  void setLineNumbers(boolean state);
  
  /**
   * Mark the region as the visual mode selection.
   */
  void setSelection(Region reg);
  
  /**
   * Sets the selection of the hosting editor to the given region.
   */
  void setEditorSelection(Region reg);
  
  /**
   * Returns the current selection as a Region.
   */
  Region getSelection();
  
  /**
   * Reverts the file to its saved point.
   */
  void revertToSaved();
  
  /**
   * Scrolls the editor so the line identified by lineNumber is visible.
   */
  void scrollToLine(int lineNumber);
  
  /**
   * Perform vi style highlighting of search results.
   */
  void highlightSearchRegions(Vector regions);
  
  /**
   * Removes all highlighting of search regions.
   */
  void resetHighlighting(boolean force);
  
  /**
   * Executes the editor action with the given name.
   */
  boolean callAction(String actionName);
}
