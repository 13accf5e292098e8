/*
 * Do-nothing IViStatusLineManager, LayerInformation's default, so mode, message and status-line
 * text is dropped until a real manager is set.
 */
package com.welrirel.viimplementation.interfaces;

/**
 * Empty implementation of IViStatusLineManager interface
 */
public class NullStatusLineManager implements IViStatusLineManager {
  
  public NullStatusLineManager() {
  }
  
  public void setMessage(String text) {
  }
  
  public void setMode(String text) {
  }
  
  public void setStatusLine(String text) {
  }
}
