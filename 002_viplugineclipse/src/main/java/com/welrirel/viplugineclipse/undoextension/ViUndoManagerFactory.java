package com.welrirel.viplugineclipse.undoextension;

import com.welrirel.viimplementation.interfaces.IUndoManager;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viplugineclipse.EditorImplementation;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension6;

/**
 * Gives the layer an undo manager over the viewer's own undo history, so the editor's Undo and the
 * layer's u share one history; a compound change undoes as one step. Viewers without an undo
 * manager of their own get SimpleUndoManager.
 */
public class ViUndoManagerFactory
{
    public static IUndoManager getUndoManager( EditorImplementation editor, ITextViewer viewer )
    {
        if ( viewer instanceof ITextViewerExtension6
                && ( ( ITextViewerExtension6 ) viewer ).getUndoManager() != null )
        {
            return new ViewerUndoManager( editor, ( ( ITextViewerExtension6 ) viewer ).getUndoManager() );
        }
        return new SimpleUndoManager( editor );
    }

    private static class ViewerUndoManager implements IUndoManager
    {
        private final EditorImplementation _editor;
        private final org.eclipse.jface.text.IUndoManager _undoManager;

        ViewerUndoManager( EditorImplementation editor, org.eclipse.jface.text.IUndoManager undoManager )
        {
            _editor = editor;
            _undoManager = undoManager;
        }

        /**
         * The viewer selects the text an undo or redo brings back; the layer would take that
         * selection for the next command's, so only the caret is left at its start.
         */
        public void redo()
        {
            _undoManager.redo();
            _editor.setEditorSelection( new Region( _editor.getSelection().getOffset(), 0 ) );
        }

        public void undo()
        {
            _undoManager.undo();
            _editor.setEditorSelection( new Region( _editor.getSelection().getOffset(), 0 ) );
        }

        public void beginCompoundChange()
        {
            _undoManager.beginCompoundChange();
        }

        public void endCompoundChange()
        {
            _undoManager.endCompoundChange();
        }

        public void setUndoLevels( int levels )
        {
            _undoManager.setMaximalUndoLevel( levels );
        }

        public boolean canUndo()
        {
            return _undoManager.undoable();
        }
    }
}
