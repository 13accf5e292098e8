package com.welrirel.viimplementation.interfaces;

/**
 * Document access the layer needs from the host. Offsets count from 0 at the document start.
 */
public interface IDocumentAdapter {
  /**
   * Returns a string of the specified length, starting at the specified
   * offset, inside the document.
   */
  String getText(int offset, int length);

  /**
   * Returns the length of the document.
   */
  int getLength();
  
  /**
   * Replaces the text at the specified location in the document with the
   * given text.
   */
  void replace(int pos, int length, String text);

  /**
   * Unregisters this document adapter.
   */
  void unregister();
}
