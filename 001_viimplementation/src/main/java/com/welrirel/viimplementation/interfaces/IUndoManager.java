/*
 * Undo and redo, plus grouping several edits into one compound undoable change.
 */
package com.welrirel.viimplementation.interfaces;

public interface IUndoManager {
  void redo();
  
  void undo();
  
  void beginCompoundChange();
  
  void endCompoundChange();
  
  void setUndoLevels(int levels);
  
  boolean canUndo();
}
