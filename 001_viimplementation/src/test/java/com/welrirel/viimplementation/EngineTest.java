/*
 * Runs a real ViLayer against a StringBuilder that takes the place of both the editor widget and
 * its document. given builds a new layer for each case and type offers the keys one by one. expect
 * puts the '|' back at the caret and compares, and check calls these three in order. The inner
 * Editor and Document classes read and write the same text, caret and clipboard fields, so every
 * edit the layer makes shows up in expect.
 */
package com.welrirel.viimplementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welrirel.viimplementation.interfaces.AbstractDocumentAdapter;
import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.interfaces.IMessageDialog;
import com.welrirel.viimplementation.layer.LayerInformation;
import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.ViKeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Test-side host: a text buffer standing in for the editor and its document, and a layer made the
 * way the plug-in makes it. Keys the layer leaves unconsumed in insert mode are typed into the
 * buffer, as the editor widget does.
 */
abstract class EngineTest {
  /**
   * ESC is the escape character, which the tests type to leave insert and replace mode.
   */
  static final String ESC = "\u001b";
  /**
   * Counts the layers made so far, so that each layer registered with the shared ViLayerManager
   * gets a distinct name.
   */
  private static int layers;

  final StringBuilder text = new StringBuilder();
  final List dialogs = new ArrayList();
  int caret;
  String clipboard = "";
  ViLayer layer;

  /** Loads the text; '|' marks the caret. */
  void given(String t) {
    // If there is no '|', indexOf gives -1 and the caret falls back to 0. Every '|' is removed
    // from the text, but only the first one sets the caret.
    caret = Math.max(t.indexOf('|'), 0);
    text.setLength(0);
    text.append(t.replace("|", ""));
    LayerInformation info = new LayerInformation(new Editor(), new Document());
    // The dialog stub records the titles in a list instead of showing anything, so tests can check
    // which dialogs were asked for.
    info.setMessageDialog(new IMessageDialog() {
      public void showDialog(String title, String message) { dialogs.add(title); }
      public void showVersionInformation() { dialogs.add("version"); }
    });
    layer = ViLayerManager.getInstance().createLayer("layer" + (++layers), info);
  }

  void type(String keys) {
    for (int i = 0; i < keys.length(); i++) {
      char c = keys.charAt(i);
      // A key the layer consumes goes no further. Any other key is applied as the widget would
      // apply it: backspace deletes the character left of the caret, and every other character is
      // inserted at the caret, which then moves past it.
      if (!layer.verifyKeyEvent(new ViKeyEvent(c, 0, 0))) {
        if (c == '\b') {
          text.deleteCharAt(--caret);
        } else {
          text.insert(caret++, c);
        }
      }
    }
  }

  /** Checks the text with '|' at the caret. */
  void expect(String t) {
    // The '|' is inserted into a copy, so text itself is left unchanged.
    assertEquals(t, new StringBuilder(text).insert(caret, '|').toString());
  }

  void check(String start, String keys, String result) {
    given(start);
    type(keys);
    expect(result);
  }

  class Document extends AbstractDocumentAdapter {
    public String getText(int offset, int length) { return text.substring(offset, offset + length); }
    public int getLength() { return text.length(); }
    public void unregister() { }

    /** The caret follows the edit as the editor widget's does; the layer hears of each change. */
    public void replaceText(int offset, int length, String t) {
      text.replace(offset, offset + length, t);
      // The layer is told about the change before the caret is moved.
      layer.updateDocument();
      // A caret strictly inside the replaced range moves to the end of the new text, and a caret
      // after the offset shifts by the change in length. For example, with caret 3, replace(1, 1,
      // "xy") gives 3 + 2 - 1 = 4.
      if (caret > offset && caret < offset + length) caret = offset + t.length();
      else if (caret > offset) caret += t.length() - length;
    }
  }

  class Editor implements IEditor {
    public void setCaretPosition(int pos) { caret = pos; }
    public int getCaretPosition() { return caret; }
    public void quit(boolean force) { dialogs.add("quit"); }
    public void copySelectionToClipboard(Region reg) { clipboard = text.substring(reg.getOffset(), reg.getOffsetEnd()); }
    public String getClipboardContent() { return clipboard; }
    public void save() { dialogs.add("save"); }
    public int getTopIndex() { return 0; }
    /**
     * The bottom index is the last line, so the whole document counts as visible.
     */
    public int getBottomIndex() { return layer.getDocumentAnalyzer().getNumberOfLines() - 1; }
    public String getFilePath() { return "test.txt"; }
    public void setLineNumbers(boolean state) { }
    public void setSelection(Region reg) { }
    public void setEditorSelection(Region reg) { }
    /**
     * The selection is always empty at the caret, and setSelection is ignored.
     */
    public Region getSelection() { return new Region(caret, 0); }
    public void revertToSaved() { }
    public void scrollToLine(int lineNumber) { }
    public void highlightSearchRegions(Vector regions) { }
    public void resetHighlighting(boolean force) { }
    public boolean callAction(String actionName) { return false; }
  }
}
