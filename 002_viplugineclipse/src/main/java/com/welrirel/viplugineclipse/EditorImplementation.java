package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viplugineclipse.actions.AddOneLevelOfIndentation;
import com.welrirel.viplugineclipse.actions.EraseBackOneWord;
import com.welrirel.viplugineclipse.actions.EraseOneLevelOfIndentation;
import com.welrirel.viplugineclipse.actions.SwitchToCommandMode;
import com.welrirel.viplugineclipse.foldingextension.FoldingExtensionFactory;
import com.welrirel.viplugineclipse.foldingextension.IFoldingExtension;

import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * IEditor over an Eclipse text editor and its viewer. The vi side uses document offsets, and the
 * folding extension translates between these and widget offsets, which differ when text is folded.
 */
public class EditorImplementation implements IEditor {
    
    private final ITextEditor _editor;
    private final ITextViewer _viewer; 
    private final IFoldingExtension _foldingExtension;
    private Vector _lastSearchHighlightingRegions = new Vector();
    
    private static final Color GRAY = Display.getDefault().getSystemColor(SWT.COLOR_GRAY); 
    private static final Color YELLOW = Display.getDefault().getSystemColor(SWT.COLOR_YELLOW); 
    private static final Color BLACK = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);

    public EditorImplementation(ITextEditor editor,ITextViewer viewer) {
    	_editor = editor;
    	_viewer = viewer;
        // Every caret and highlighting call goes through this extension, so it must exist before
        // any of them.
        _foldingExtension = FoldingExtensionFactory.getFoldingExtension(_editor,_viewer);

        // set editor actions 
        editor.setAction("com.welrirel.viplugineclipse.actions.SwitchToCommandMode", new SwitchToCommandMode());
        editor.setAction("com.welrirel.viplugineclipse.actions.EraseBackOneWord", new EraseBackOneWord());
        editor.setAction("com.welrirel.viplugineclipse.actions.EraseOneLevelOfIndentation", new EraseOneLevelOfIndentation());
        editor.setAction("com.welrirel.viplugineclipse.actions.AddOneLevelOfIndentation", new AddOneLevelOfIndentation());
    }
    
  
    /**
     * Does nothing when the target equals the current position. The direction tells the folding
     * extension which valid position to choose when the target is not directly reachable.
     */
    public void setCaretPosition(int caretPosition) {
        int currentCaretPosition = getCaretPosition();
        if (caretPosition != currentCaretPosition) {
	        boolean isForward = currentCaretPosition < caretPosition;
	        int correctedCaretPosition = caretPosition;
	        correctedCaretPosition = _foldingExtension.getValidCaretPosition(caretPosition, isForward);
	        _viewer.getTextWidget().setCaretOffset(correctedCaretPosition);
	        _viewer.getTextWidget().showSelection();
        }
    }
    
    public int getCaretPosition() {
        // The widget reports a view offset, which is converted back to a document offset.
        return _foldingExtension.cursorOffset2DocumentOffset(_viewer.getTextWidget().getCaretOffset());
    }

    /**
     * Without delete, an editor with unsaved changes stays open and a dialog is shown. With
     * delete, it closes and discards the changes.
     */
    public void quit(boolean delete) {
        try {
            if (!delete &&  _editor.isSaveOnCloseNeeded()) {
                MessageDialog.openInformation(
                        _editor.getSite().getWorkbenchWindow().getShell(),
                        "Can't close buffer",
                        "There are unsaved changes. To override use :q!");
            } else {
                _editor.close(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            IEditorSite site = _editor.getEditorSite();

            IProgressMonitor pm =  site.getActionBars().getStatusLineManager().getProgressMonitor();
            _editor.doSave(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTopIndex() {
    	return _viewer.getTopIndex();
    }
    
    public int getBottomIndex() {
        return _viewer.getBottomIndex();
    }


    /**
     * A clipboard is created and disposed on every call. An SWTError from setContents is
     * swallowed, so dispose still runs.
     */
    public void copySelectionToClipboard(Region visualselection) {
        try {
            Clipboard cb;
            cb = new Clipboard(Display.getDefault());
            String text = _viewer.getDocument().get(visualselection.getOffset(),visualselection.getLength());
            try {
                cb.setContents(new Object[] { text },new Transfer[] { TextTransfer.getInstance() });
            } catch (SWTError e) {
                
            }
            cb.dispose();
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Resetting first clears the previous selection highlight and repaints the search highlights,
     * so the selection is drawn on top of them.
     */
    public void setSelection(Region selectionRegion) {
        resetHighlighting(false);
        highlightVisualSelection(selectionRegion);
    }

    public Region getSelection() {
        // Assumes the selection provider returns an ITextSelection.
        ITextSelection sel = (ITextSelection)_editor.getSelectionProvider().getSelection();
        return new Region(sel.getOffset(),sel.getLength());
    }


    public void revertToSaved() {
        _editor.doRevertToSaved();  
    }



    public void srollToLine(int topIndex) {
        _viewer.setTopIndex(topIndex);
    }



    /**
     * Keeps the regions so resetHighlighting can redraw them. Regions that map to null in the view
     * are skipped.
     */
    public void highlightSearchRegions(Vector vRegions) {
        _lastSearchHighlightingRegions = vRegions;
		for(int i=0;i<vRegions.size();i++) {
		    Region currentRegion = (Region)vRegions.get(i);
			currentRegion = _foldingExtension.model2viewRegion(currentRegion);
			if (currentRegion != null) {
			    StyleRange sr = new StyleRange(currentRegion.getOffset(), currentRegion.getLength(), YELLOW,GRAY);
					_viewer.getTextWidget().setStyleRange(sr);
			}
		}
    }

	private void highlightVisualSelection(Region visualSelection) {
			visualSelection = _foldingExtension.model2viewRegion(visualSelection);
			if(visualSelection!=null) {
			    StyleRange sr = new StyleRange(visualSelection.getOffset(), visualSelection.getLength(), BLACK,GRAY);
					_viewer.getTextWidget().setStyleRange(sr); 
			}
	}

	public void resetHighlighting(boolean clearSearchHighlighting) {
	    if (clearSearchHighlighting)
		    _lastSearchHighlightingRegions = new Vector();

		// This drops all style ranges, so the kept search regions are applied again afterwards.
		// Passing false keeps the search highlighting.
		_viewer.invalidateTextPresentation();
        highlightSearchRegions(_lastSearchHighlightingRegions);
	}


    /**
     * Returns true only when a matching editor action exists and was run. OPEN_DECLARATION and
     * unknown names return false.
     */
    public boolean callAction(String method) {
        ViPluginPlugin.getDefault().log("callAction = " + method);
        IAction action = null;
        if ("NEW_LINE_BELOW".equals(method)) {
            action = _editor.getAction("SmartEnter");
        } else if (method.equals("NEW_LINE_ABOVE")) {
            action = _editor.getAction("SmartEnterInverse");
        } else if (method.equals("OPEN_DECLARATION")) {
            // no editor action is bound to this id
        } else if (method.equals("INDENT_LINE")) {
            action = _editor.getAction("Indent");
        }             
        if (action != null) {
            action.run();
            return true;
        }
        return false;
    }

    public String getClipboardContent() {
        Clipboard cb = new Clipboard(Display.getDefault());
        TextTransfer transfer = TextTransfer.getInstance();
        // Null when the clipboard holds no text.
        String text = (String) cb.getContents(transfer);
        cb.dispose();
        return text;
    }


  
}
