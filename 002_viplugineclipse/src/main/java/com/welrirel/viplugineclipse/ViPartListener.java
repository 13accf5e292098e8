package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.layer.ViLayerManager;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Creates or activates layers when parts open or activate, and drops the layer when a text editor
 * closes.
 */
public class ViPartListener implements IPartListener {

    public void partActivated(IWorkbenchPart part) {
        ViPluginPlugin.getDefault().log("partActivated: " + part.toString());
        ActivateLayer.activateLayer(part);
    }

    public void partBroughtToTop(IWorkbenchPart part) {
        ViPluginPlugin.getDefault().log("partBroughToTop: " + part.toString());
    }

    public void partClosed(IWorkbenchPart part) {
        ViPluginPlugin.getDefault().log("partClosed: " + part.toString());
        // The layer is keyed by the text editor that ActivateLayer found for the part: the part
        // itself, the active page of a multi-page part, or its ITextEditor adapter.
        ITextEditor editor = ActivateLayer.checkAndGetEditor(part);
        if (editor != null)
            ViLayerManager.getInstance().removeViLayer(editor.toString());
    }

    public void partDeactivated(IWorkbenchPart part) {
        ViPluginPlugin.getDefault().log("partDeactivated: " + part.toString());
    }

    public void partOpened(IWorkbenchPart part) {
        ViPluginPlugin.getDefault().log("partOpened: " + part.toString());
        ActivateLayer.activateLayer(part);
    }

}
