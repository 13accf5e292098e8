/*
 * Do-nothing ICaret, LayerInformation's default, so caret-shape calls silently have no effect.
 */
package com.welrirel.viimplementation.interfaces;

/**
 * Empty implementation of ICaret interface.
 */
public class NullCaret implements ICaret {
  
  public NullCaret() {
  }
  
  public void setCaretThin() {
  }
  
  public void setCaretThick() {
  }
  
  public void restoreOriginalCaret() {
  }
}
