/*
 * Do-nothing IBookmark that LayerInformation uses by default: add, remove and goTo are ignored,
 * and every position reads 0.
 */
package com.welrirel.viimplementation.interfaces;

/**
 * Empty implementation of IBookmark interface.
 */
public class NullBookmark implements IBookmark {
  
  public NullBookmark() {
  }
  
  public void add(String name) {
  }
  
  public int getPosition(String name) {
    return 0;
  }
  
  public void goTo(String name, int type) {
  }
  
  public void remove(String name) {
  }
}
