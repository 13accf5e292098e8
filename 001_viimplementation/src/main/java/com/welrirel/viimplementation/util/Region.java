package com.welrirel.viimplementation.util;

/**
 * getOffsetEnd() is exclusive: offset 3 with length 2 ends at 5.
 */
public class Region {

  private final int _offset;
  private final int _length;

  public Region(int offset, int length) {
    _offset = offset;
    _length = length;
  }

  public int getOffset() {
    return _offset;
  }

  public int getLength() {
    return _length;
  }

  public int getOffsetEnd() {
    return _offset + _length;
  }

  //problem: if selection is "reverse" -> e.g. Editor.getSelection returns negative length
  //example: selection area is beginning by 10 and there are 5 letters in selection
  //Editor.getSelection returns offset=10, length=-5, the selected text may be abcde
  public static Region normalize(Region selection) {
    // A non-negative length returns the same object. Offset 10 with length -5 becomes offset 5
    // with length 5.
    if (selection.getLength() >= 0) {
      return selection;
    }
    return new Region(selection.getOffset() + selection.getLength(), Math.abs(selection.getLength()));
  }

  public String toString() {
    return _offset + ", " + _length;
  }
}
