package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.util.DocumentAnalyzer;

/**
 * Class to store the horizontal position the cursor is placed on the line. This is
 * useful when pressing the <CU> and <CD> vi motion command since the cursor should always
 * be at the same line position, no matter on which line you are, in front of which word,
 * or whether you press any arbitrary vi motion command before pressing either <CU> or
 * <CD>. This class always computes on request the current position of the cursor on the
 * line. It also allows to return the computed position when it is needed, for instance
 * in each move up or down operation which uses the relative cursor position.
 */
public class CursorInLinePosition {
  /**
   * Column of the caret within its line. It is 0 until first set and is not refreshed by caret
   * moves, only by setCurrentCursorInLinePosition.
   */
  private int _cursorInLinePosition=0;
  private IEditor _editor;
  private DocumentAnalyzer _analyzer;
  
  /**
   * Creates the position tracker for the given editor and document analyzer.
   */
  public CursorInLinePosition(IEditor editor, DocumentAnalyzer analyzer) {
    _editor=editor;
    _analyzer=analyzer;
  }
  
  /**
   * Stores the current position of the cursor relative to the start of its line.
   */
  public void setCurrentCursorInLinePosition() {
    int cp=_editor.getCaretPosition();

    // Example: a caret at offset 57 on a line starting at 50 stores 7. The analyzer must reflect
    // the current document text.
    _cursorInLinePosition=cp - _analyzer.getLineOfOffset(cp).getOffset();
  }
  
  /**
   * Returns the last computed cursor in line position.
   */
  public int getCursorInLinePosition() {
    // Returns the stored value without recomputing it.
    return _cursorInLinePosition;
  }
}
