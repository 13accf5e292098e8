/*
 * Do-nothing IUndoManager, LayerInformation's default: no history is kept, so undo and redo change
 * nothing.
 */
package com.welrirel.viimplementation.interfaces;

/**
 * Empty implementation of IUndoManager interface.
 */
public class NullUndoManager implements IUndoManager {
  
  public NullUndoManager() {
  }
  
  public void beginCompoundChange() {
  }
  
  public boolean canUndo() {
    // Always false, since nothing is ever recorded.
    return false;
  }
  
  public void endCompoundChange() {
  }
  
  public void redo() {
  }
  
  public void setUndoLevels(int levels) {
  }
  
  public void undo() {
  }
}
