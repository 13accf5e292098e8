package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.interfaces.AbstractDocumentAdapter;
import com.welrirel.viimplementation.interfaces.IBookmark;
import com.welrirel.viimplementation.interfaces.ICaret;
import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.interfaces.IMessageDialog;
import com.welrirel.viimplementation.interfaces.IUndoManager;
import com.welrirel.viimplementation.interfaces.IViStatusLineManager;
import com.welrirel.viimplementation.interfaces.NullBookmark;
import com.welrirel.viimplementation.interfaces.NullCaret;
import com.welrirel.viimplementation.interfaces.NullMessageDialog;
import com.welrirel.viimplementation.interfaces.NullStatusLineManager;
import com.welrirel.viimplementation.interfaces.NullUndoManager;

/**
 * Class stores references to objects that are not provided by the layer but
 * which the layer needs in order to interact with the hosting editor: the
 * document, the editor, the status line manager, the undo manager, the
 * caret, the bookmarks and the message dialog. All except the editor and
 * the document default to empty implementations.
 */
public class LayerInformation {
  /**
   * Editor and document come from the constructor and have no empty default. The other
   * collaborators start as Null implementations.
   */
  private IEditor _editor;
  private AbstractDocumentAdapter _document;
  private IViStatusLineManager _slm;
  private IUndoManager _undoManager;
  private ICaret _caret;
  private IBookmark _bookmark;
  private IMessageDialog _messageDialog;
  
  /**
   * Constructs an object to allow interaction with the information
   * needed for the layer which is not available through the layer
   * itself.
   */
  public LayerInformation(IEditor editor, AbstractDocumentAdapter document) {
    _editor = editor;
    _document = document;
    // These defaults let callers use the getters without null checks. That holds only until a
    // setter is given null, because the setters do not guard against it.
    _slm=new NullStatusLineManager();
    _undoManager=new NullUndoManager();
    _caret=new NullCaret();
    _bookmark=new NullBookmark();
    _messageDialog=new NullMessageDialog();
  }
  
  /**
   * Returns a reference to the current Editor object.
   */
  public IEditor getEditor() {
    return _editor;
  }
  
  /**
   * Returns a reference to the current Document object.
   */
  public AbstractDocumentAdapter getDocument() {
    return _document;
  }

  /**
   * Gets the status line manager which displays the current mode
   * of the layer, the current command and messages to the user.
   */
  public IViStatusLineManager getStatusLineManager() {
    return _slm;
  }

  /**
   * Sets the status line manager which displays the current mode
   * of the layer, the current command and messages to the user.
   */
  public void setStatusLineManager(IViStatusLineManager slm) {
    // Replaces the default outright. A null argument makes getStatusLineManager return null.
    _slm=slm;
  }

  /**
   * Sets an object instance of type IEditor
   * which allows the user to interact with the hosting
   * editor of the current layer.
   */
  public void setEditor(IEditor editor) {
    // The document has no setter. It stays fixed from construction.
    _editor = editor;
  }
  
  /**
   * Returns the undo manager which provides undo and redo functionality.
   */
  public IUndoManager getUndoManager() {
    return _undoManager;
  }
  
  /**
   * Sets the undo manager to be used instead of the default empty one.
   */
  public void setUndoManager(IUndoManager manager) {
    // Replaces NullUndoManager, whose canUndo is always false.
    _undoManager=manager;
  }
  
  /**
   * Returns the caret object which allows the hosting editor to switch
   * between thin and thick caret.
   */
  public ICaret getCaret() {
    return _caret;
  }
  
  /**
   * Sets the caret object which allows the hosting editor to switch
   * between thin and thick caret. By default a null caret is returned
   * by getCaret().
   */
  public void setCaret(ICaret caret) {
    _caret = caret;
  }
  
  /**
   * Replaces NullBookmark, whose positions are always 0.
   */
  public void setBookmark(IBookmark bookmark) {
	  _bookmark = bookmark;
  }
  
  public IBookmark getBookmark() {
	  return _bookmark;
  }
  
  public IMessageDialog getMessageDialog() {
	  return _messageDialog;
  }
  
  /**
   * Replaces NullMessageDialog, which shows nothing.
   */
  public void setMessageDialog(IMessageDialog dialog) {
	  _messageDialog = dialog;
  }
}
