package com.welrirel.viimplementation.interfaces;

/**
 * This interface is provided to handle key events. {@link #register()} and
 * {@link #unregister()} register/unregister the key event handler with the editor.
 */
public interface IKeyListener {
  /**
   * Method to register the vi mode key listener which is responsible
   * for interception and editing of key events before they affect the
   * text of the document.
   */
  void register();
  
  /**
   * Method to unregister the vi mode key listener.
   */
  void unregister();
}
