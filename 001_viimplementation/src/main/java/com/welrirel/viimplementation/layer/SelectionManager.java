/*
 * Holds the layer's current selection Region and the offset where visual mode began. Visual
 * selections are normalized and pushed to the editor through setSelection. Internal selections are
 * only stored and never shown. updateVisualSelection measures from the anchor, so
 * activateVisualMode must run first to set it. Line-wise expansion looks up line bounds in the
 * layer's DocumentAnalyzer.
 */
package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.ViMode;

public class SelectionManager {
  private ViLayer _layer;
  private Region _selection;
  private int _visualAnchor;
  
  public SelectionManager(ViLayer layer) {
    _layer=layer;
    // The layer's editor must already be available here, since the caret position seeds the
    // selection.
    setInternalSelection(_layer.getEditor().getCaretPosition(), 0); // start with empty selection
  }
  
  /**
   * Returns the current selection.
   */
  public Region getSelection() {
    return _selection;
  }

  public void resetSelection() {
    setVisualSelection(_layer.getEditor().getCaretPosition(), 0);
  }
  
  public void activateVisualMode(ViMode mode) {
    if (mode==ViMode.VISUAL_MODE) {
      _visualAnchor=_layer.getEditor().getCaretPosition();
      setVisualSelection(_visualAnchor, 1); // length 1 to include character under caret
    } else {
      Line line=_layer.getDocumentAnalyzer().getLineOfOffset(_layer.getEditor().getCaretPosition());
      
      _visualAnchor=line.getOffset();
      // In line mode the anchor is the start of the caret's line, and the whole line is selected.
      setVisualSelection(_visualAnchor, line.getLength());
    }
  }
  
  public void setVisualSelection(int start, int length) {
    setVisualSelection(new Region(start, length));
  }
  
  public void setVisualSelection(Region selection) {
    _selection=Region.normalize(selection);
    _layer.getEditor().setSelection(_selection);
  }
  
  public void setInternalSelection(int start, int length) {
    _selection=new Region(start, length);
  }
  
  public void setInternalSelection(Region selection) {
    _selection=selection;
  }

  public void updateVisualSelection(int caretPosition) {
    int length=caretPosition-_visualAnchor;
    
    // Character mode example: anchor 10 and caret 13 give length 3 and Region(10, 4), covering
    // both ends. Caret 7 gives length -3 and Region(11, -4), a backward length that
    // setVisualSelection normalizes. In line mode, anchor 10 and caret 40 give start 10 and length
    // 31, which is then widened to whole lines.
    if (_layer.isInVisualCharacterMode()) {
      // the selection always includes the characters under anchor and caret
      if (length>=0) {
        setVisualSelection(_visualAnchor, length+1);
      } else {
        setVisualSelection(_visualAnchor+1, length-1);
      }
    } else {
      // Both the anchor's and the caret's line are taken in, whichever comes first.
      setVisualSelection(expandSelectionToFullLines(Math.min(_visualAnchor, caretPosition), Math.abs(length)+1));
    }
  }
  
  public void expandCurrentSelectionToFullLines() {
    // The result is stored internally only, so the editor's visible selection is left unchanged.
    setInternalSelection(expandSelectionToFullLines(_selection));
  }
  
  public Region expandSelectionToFullLines(int start, int length) {
    return expandSelectionToFullLines(new Region(start, length));
  }
  
  public Region expandSelectionToFullLines(Region selection) {
    Region normSelection=Region.normalize(selection);
    Line startLine=_layer.getDocumentAnalyzer().getLineOfOffset(normSelection.getOffset());
    // Steps back one from the region's end, so the end line is the line of the last selected
    // character.
    Line endLine=_layer.getDocumentAnalyzer().getLineOfOffset(normSelection.getOffsetEnd()-1);
    return new Region(startLine.getOffset(), endLine.getOffsetEnd()-startLine.getOffset());
  }
  
  /**
   * Select the whole document.
   */
  public void selectAll() {
    // Internal only: the editor is not told of this selection.
    setInternalSelection(0, _layer.getDocument().getLength());
  }
}
