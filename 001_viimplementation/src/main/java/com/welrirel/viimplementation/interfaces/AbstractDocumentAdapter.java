package com.welrirel.viimplementation.interfaces;

import com.welrirel.viimplementation.layer.ViLayerManager;

/**
 * Subclasses supply getText, getLength and replaceText. replace, get and getCharAt are built on
 * those three.
 */
abstract public class AbstractDocumentAdapter implements IDocumentAdapter {
  /**
   * Returns a string of the specified length, starting at the specified
   * offset, inside the document.
   */
  public abstract String getText(int offset, int length);
  
  /**
   * Returns the length of the document.
   */
  public abstract int getLength();
  
  /**
   * Replaces the text at the specified location in the document with the
   * given text.
   */
  public abstract void replaceText(int offset, int length, String text);
  
  /**
   * Calls replaceText() after it resets the highlighting.
   */
  public void replace(int pos, int length, String text) {
    // Search highlighting is cleared before every edit. This requires a current layer with an
    // editor.
    ViLayerManager.getInstance().getCurrentLayer().getEditor().resetHighlighting(true);
    replaceText(pos, length, text);
  }

  /**
   * Returns the entire content of the document.
   */
  public String get() {
    return getText(0, getLength());
  }
  
  /**
   * Gets the character at the specified position.
   */
  public char getCharAt(int idx) {
    // If getText returns an empty string, this throws. An example is idx equal to getLength().
    return getText(idx, 1).charAt(0);
  }
}
