/*
 * Moves between, and saves, the editors of one workbench window's active page for the vi engine,
 * in the order of the page's editor references. next and previous wrap around at the ends,
 * gotoEditor takes a number counting from 1, and saveAll saves each editor that is already
 * instantiated.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IEditorManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchWindow;

public class EditorManager implements IEditorManager {

    private IWorkbenchWindow _window;

    public EditorManager(IWorkbenchWindow window) {
        this._window = window;
    }
    
    public void next() {
        // The active editor is found by identity against getEditor(false), which does not restore
        // editors, so an editor that has not been restored never matches.
        IEditorReference[] refs = _window.getActivePage().getEditorReferences();
        IEditorPart part = _window.getActivePage().getActiveEditor();
        int i;
        for (i=0;i<refs.length;i++) {
            if (refs[i].getEditor(false)==part) {
                // Wraps around: with three editors, index 2 is followed by index 0.
                if (i == refs.length - 1)
                    _window.getActivePage().activate(refs[0].getPart(false));
                else 
                    _window.getActivePage().activate(refs[i + 1].getPart(false));
            }
        }
    }
    
    public void previous() {
        IEditorReference[] refs = _window.getActivePage().getEditorReferences();
        IEditorPart part = _window.getActivePage().getActiveEditor();
        int i;
        for (i=0;i<refs.length;i++) {
            if (refs[i].getEditor(false)==part) {
                // Wraps the other way, from index 0 to refs.length - 1.
                if (i == 0)
                    _window.getActivePage().activate(refs[refs.length - 1].getPart(false));
                else 
                    _window.getActivePage().activate(refs[i - 1].getPart(false));
            }
        }
    }
    
    /**
     * Ngt: activates the editor with the given number, counting from 1; other numbers do nothing.
     */
    public void gotoEditor(int number) {
        IEditorReference[] refs = _window.getActivePage().getEditorReferences();
        if (number >= 1 && number <= refs.length)
            _window.getActivePage().activate(refs[number - 1].getPart(true));
    }

    public void saveAll() {
        IEditorReference[] refs = _window.getActivePage().getEditorReferences();
        
        for (int i=0;i<refs.length;i++) {
            // Null for editors that have not been restored yet; those are skipped.
            IEditorPart part = refs[i].getEditor(false);
            if (part != null) {
                IProgressMonitor pm = part.getEditorSite().getActionBars().getStatusLineManager().getProgressMonitor();
                part.doSave(pm);
            }
        }
    }
}
