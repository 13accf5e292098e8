/*
 * Base for editor commands: each instance reads the editor, document, selection manager and
 * document analyzer from the layer that is current when it is constructed, and subclasses act on
 * them in execute. saveUndo reports false unless a subclass overrides it.
 */
package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.interfaces.AbstractDocumentAdapter;
import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.layer.SelectionManager;
import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viimplementation.util.DocumentAnalyzer;

public abstract class Command {
  protected IEditor editor;
  protected AbstractDocumentAdapter document;
  protected SelectionManager selectionManager;
  protected ViLayer viLayer = ViLayerManager.getInstance().getCurrentLayer();
  protected DocumentAnalyzer analyzer;

  /**
   * Field initializers run before this body, so viLayer is already set here; a command built
   * before a layer switch keeps using the old layer's objects.
   */
  public Command() {
    this.editor = viLayer.getEditor();
    this.document = viLayer.getDocument();
    this.selectionManager = viLayer.getSelectionManager();
    this.analyzer = viLayer.getDocumentAnalyzer();
  }

  public abstract void execute();

  public boolean saveUndo() {
    return false;
  }
}
