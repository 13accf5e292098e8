/*
 * Implements the vi engine's IEditor on an Eclipse text editor and its viewer, covering caret,
 * selection, scrolling, saving, closing, clipboard, action dispatch and highlighting. The engine
 * works in document offsets, and the folding extension converts them to and from widget offsets,
 * which differ once text is folded. Search and visual-selection highlights are painted as
 * StyleRanges on the StyledText and remembered in two fields, so later calls can invalidate the
 * presentation and repaint them. The constructor also installs four plug-in actions on the editor.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viplugineclipse.actions.AddOneLevelOfIndentation;
import com.welrirel.viplugineclipse.actions.EraseBackOneWord;
import com.welrirel.viplugineclipse.actions.EraseOneLevelOfIndentation;
import com.welrirel.viplugineclipse.actions.SwitchToCommandMode;
import com.welrirel.viplugineclipse.foldingextension.FoldingExtensionFactory;
import com.welrirel.viplugineclipse.foldingextension.IFoldingExtension;

import java.io.File;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension2;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.ITextEditor;

public class EditorImplementation implements IEditor
{
    private final ITextEditor _editor;
    private final ITextViewer _viewer;
    /**
     * Null when the viewer lacks ITextViewerExtension2; resetVisualHighlighting then invalidates
     * the whole presentation instead of just a range.
     */
    private final ITextViewerExtension2 _viewerExtension2;
    
    private final IFoldingExtension _foldingExtension;
    
    private final StyledText _styledText;
    /**
     * Holds the regions last passed to highlightSearchRegions, in document offsets, so they can be
     * repainted after the presentation is reset.
     */
    private Vector _lastSearchHighlightingRegions=new Vector();
    /**
     * Holds the last visual selection so its highlight can be invalidated before the next one is
     * painted.
     */
    private Region _lastVisualSelection=null;
    /**
     * System colors belong to the display, so they are not disposed here.
     */
    private static final Color GRAY= Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
    private static final Color YELLOW= Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);
    private static final Color BLACK= Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
    
	public EditorImplementation( ITextEditor editor, ITextViewer viewer)
	{
	    this._editor = editor;
        this._viewer=viewer;
        this._styledText=_viewer.getTextWidget();
        if (_viewer!=null && _viewer instanceof ITextViewerExtension2)
        {
            _viewerExtension2= (ITextViewerExtension2)_viewer;
        }
        else
        {
            _viewerExtension2=null;
        }
        // Chosen by the factory for this editor and viewer; every offset and region conversion
        // below goes through it.
        _foldingExtension=FoldingExtensionFactory.getFoldingExtension(_editor,_viewer);

        // Each action is registered under an id equal to its class name.
        editor.setAction( "com.welrirel.viplugineclipse.actions.SwitchToCommandMode",
                         new SwitchToCommandMode() );
        editor.setAction( "com.welrirel.viplugineclipse.actions.EraseBackOneWord",
                         new EraseBackOneWord() );
        editor.setAction( "com.welrirel.viplugineclipse.actions.EraseOneLevelOfIndentation",
                         new EraseOneLevelOfIndentation() );
        editor.setAction( "com.welrirel.viplugineclipse.actions.AddOneLevelOfIndentation",
                         new AddOneLevelOfIndentation() );
	}

    public void setCaretPosition(int pos)
    {
    	// Both values are document offsets; the direction is passed to the folding extension, e.g.
    	// moving from 10 to 50 gives forward=true.
    	int currentPos= getCaretPosition();
        if (pos != currentPos )
        {
        	boolean forward=currentPos < pos;
        	// Whatever getValidCaretPosition returns goes to the widget unchanged.
        	pos=_foldingExtension.getValidCaretPosition(pos,forward);
    		_styledText.setCaretOffset( pos );
    		// showSelection scrolls the widget so that the new caret is visible.
    		_styledText.showSelection();
		}
    }

    public int getCaretPosition()
    {
        // The widget reports offsets in view coordinates, and this conversion gives the document
        // offset the engine works with.
        return _foldingExtension.cursorOffset2DocumentOffset(_styledText.getCaretOffset());
    }

    public void quit(boolean force)
    {
        try
        {
            // Without force, an editor with unsaved changes stays open and only a dialog appears;
            // with force, or when no save is pending, it closes, and close(false) discards unsaved
            // changes.
            if ( !force && _editor.isSaveOnCloseNeeded() )
            {
                MessageDialog
                        .openInformation(
                                ( _editor.getSite().getWorkbenchWindow().getShell()),
                                        	"Can't close buffer",
                                        	"There are unsaved changes. To override use :q!" );
            }
            else
            {
                _editor.close(false);
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void save()
    {
		try
		{
	        // The status line's progress monitor reports the progress of the save.
	        final IProgressMonitor pm = _editor.getEditorSite().getActionBars().getStatusLineManager().getProgressMonitor();
	        _editor.doSave( pm );
		}
		catch ( Exception e )
		{
		    e.printStackTrace();
		}
    }

    public int getTopIndex()
    {
        return _viewer.getTopIndex();
    }

    public int getBottomIndex()
    {
        return _viewer.getBottomIndex();
    }
    
	public void copySelectionToClipboard( Region selection )
	{
	    try
	    {
	        // A Clipboard holds native resources, so it is disposed after use.
	        Clipboard clipboard = new Clipboard( Display.getDefault() );
	        // selection is in document offsets; for an invalid range the trace is printed and
	        // nothing is copied.
	        String contents = _viewer.getDocument().get( selection.getOffset(),selection.getLength() );
	        
	        try
	        {
	            clipboard.setContents( new Object[] { contents},
	                new Transfer[] { TextTransfer.getInstance()} );
	        } catch ( SWTError e )
	        { // the contents are dropped if the clipboard can't be set
	        }
	        clipboard.dispose();
	    } catch ( BadLocationException e )
	    {
	        e.printStackTrace();
	    }     
	}

    public void setSelection(Region selection)
    {
        // When a previous visual selection was painted, its area is invalidated, which also wipes
        // any search highlights there; those are repainted before the new selection is drawn on
        // top.
        if (resetVisualHighlighting())
            highlightSearchRegions(_lastSearchHighlightingRegions);
        highlightVisualSelection(selection);
    }
    
    public void setEditorSelection(Region selection)
    {
        // Unlike setSelection, which only paints a style, this sets the viewer's real selection.
        _viewer.setSelectedRange(selection.getOffset(), selection.getLength());
    }

    public Region getSelection()
    {
        ITextSelection sel= (ITextSelection) _editor.getSelectionProvider().getSelection();
        return new Region(sel.getOffset(), sel.getLength());
    }

    public void revertToSaved()
    {
		_editor.doRevertToSaved();
    }

    public void scrollToLine(int line)
    {
        _viewer.setTopIndex(line);
    }

	public void highlightSearchRegions(Vector searchRegions)
	{
	    // Stored before painting so resetHighlighting and setSelection can repaint the same list
	    // later.
	    _lastSearchHighlightingRegions=searchRegions;
		for (int i=0;i<searchRegions.size();i++)
		{
		    Region region=(Region)searchRegions.get(i);
		    // model2viewRegion maps the region to widget offsets, and regions it maps to null are
		    // not painted.
		    region= _foldingExtension.model2viewRegion(region);
		    
		    if (region!=null)
		    {
			    StyleRange styleRange=new StyleRange(region.getOffset(),region.getLength(), YELLOW, GRAY);
			   		    _styledText.setStyleRange(styleRange);
            }
		}
	}

	private void highlightVisualSelection(Region selection)
	{
	    _lastVisualSelection=selection;
	    // Uses the same mapping as the search regions; black on gray marks the visual selection.
	    Region region= _foldingExtension.model2viewRegion(selection);
	    if (region!=null)
	    {
            StyleRange styleRange = new StyleRange( region.getOffset(),
                    region.getLength(), BLACK, GRAY );
            _styledText.setStyleRange( styleRange );
        }
    }

    public void resetHighlighting(boolean reset)
    {
        // Does nothing when no search highlights are remembered. With reset the list is cleared,
        // so the invalidation removes the highlights and the repaint draws nothing; without reset
        // the same regions are painted again.
        if (_lastSearchHighlightingRegions.size()!=0)
        {
            if (reset)
            	_lastSearchHighlightingRegions= new Vector();
            _viewer.invalidateTextPresentation();
            highlightSearchRegions(_lastSearchHighlightingRegions);
        }
    }

    private boolean resetVisualHighlighting()
    {
        // An empty selection painted nothing, so there is nothing to invalidate and false is
        // returned.
        if (_lastVisualSelection!=null&& _lastVisualSelection.getLength()!=0)
        {
            if (_viewerExtension2!=null)
            {
        	    _viewerExtension2.invalidateTextPresentation(	_lastVisualSelection.getOffset(),
        	                                              	_lastVisualSelection.getLength());
            }
            else
            {
                _viewer.invalidateTextPresentation();
            }
            return true;
        }
        return false;
    }

    public boolean callAction(String actionId)
    {
        ViPluginPlugin.getDefault().log("callAction = " + actionId);
        IAction action=null;
        
        // Only this first comparison tolerates a null id; the later branches call equals on
        // actionId and so need it to be non-null.
        if ( "NEW_LINE_BELOW".equals( actionId ) )
        {
            action = _editor.getAction("SmartEnter");
        } 
        else if ( actionId.equals("NEW_LINE_ABOVE") )
        {
            action = _editor.getAction("SmartEnterInverse");
        } 
        else if (actionId.equals("OPEN_DECLARATION") )
        {
            // Not handled here; false tells the caller that no action ran.
            return false;
        }
        else if ( actionId.equals( "INDENT_LINE" ))
        {
            action = _editor.getAction("Indent");
        }
        else if ( actionId.equals( "FOLD_OPEN" ))
        {
            // zo: the folding viewer expands the folded text at the caret
            ITextOperationTarget target = (ITextOperationTarget) _viewer;
            // The viewer must be an ITextOperationTarget; false is returned when it refuses
            // EXPAND.
            if (!target.canDoOperation(ProjectionViewer.EXPAND))
                return false;
            target.doOperation(ProjectionViewer.EXPAND);
            return true;
        }
        else
        { 
        	if ("UNDO".equals(actionId))
        	{
        		action= _editor.getAction(ActionFactory.UNDO.getId());
        	}
        	else if ("REDO".equals(actionId))
        	{
        		action= _editor.getAction(ActionFactory.REDO.getId());
        	}   
		}
        
        // Unknown ids and ids for which the editor has no action both give false; true means the
        // action ran.
        if (action!=null)
        {
	        action.run();
	        return true;
        }
        else
        {
            return false;
        }
    }

    public String getClipboardContent()
    {
        Clipboard clipboard = new Clipboard(Display.getDefault());
        TextTransfer transfer = TextTransfer.getInstance();
        // Null when the clipboard holds no text.
        String text = (String) clipboard.getContents(transfer);
        clipboard.dispose(); 
		return text;
    }

    /**
     * The file's path in the file system, for :vim; the input's tool tip (its full name) when the
     * input is not a file.
     */
    public String getFilePath()
    {
        IEditorInput input = _editor.getEditorInput();
        // Only URIs with the file scheme map to a local path; any other input, including inputs
        // without a URI, yields its tool tip.
        if (input instanceof IURIEditorInput && "file".equals(((IURIEditorInput) input).getURI().getScheme()))
            return new File(((IURIEditorInput) input).getURI()).getAbsolutePath();
        return input.getToolTipText();
    }

	public void setLineNumbers(boolean numbers)
	{
		// Writes the shared EditorsUI preference rather than a setting that belongs to this editor
		// alone.
		EditorsUI.getPreferenceStore().setValue(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_LINE_NUMBER_RULER, numbers);
	}
}
