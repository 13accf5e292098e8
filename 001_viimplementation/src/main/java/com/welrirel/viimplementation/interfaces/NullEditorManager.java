/*
 * Do-nothing IEditorManager: next, previous, gotoEditor and saveAll all return without effect,
 * whatever number is passed.
 */
package com.welrirel.viimplementation.interfaces;

/**
 * Empty implementation of IEditorManager interface.
 */
public class NullEditorManager implements IEditorManager {
  
  public NullEditorManager() {
  }
  
  public void next() {
  }
  
  public void previous() {
  }
  
  public void saveAll() {
  }
  
  public void gotoEditor(int number) {
  }
}
