/*
 * A key press with its character, key code and modifier mask fixed at creation, plus a consumed
 * flag that starts false and stays true once consume is called.
 */
package com.welrirel.viimplementation.util;

public class ViKeyEvent {

  private final char _ch;
  private final int _code;
  private final int _mask;
  private boolean _consumed;

  public ViKeyEvent(char ch, int code, int mask) {
    _ch = ch;
    _code = code;
    _mask = mask;
    _consumed = false;
  }

  public char getKeyChar() {
    return _ch;
  }
  public int getKeyCode() {
    return _code;
  }
  public int getModifiers() {
    return _mask;
  }

  public void consume() {
    _consumed = true;
  }

  public boolean isConsumed() {
    return _consumed;
  }
}
