package com.welrirel.viplugineclipse.undoextension;

import com.welrirel.viimplementation.interfaces.IUndoManager;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viplugineclipse.EditorImplementation;

/**
 * Undo and redo through the editor's own Undo and Redo actions, for editors whose viewer undo
 * history the layer can't use. Compound changes are left to the editor.
 */
public class SimpleUndoManager implements IUndoManager
{
    private final EditorImplementation _editor;
    /**
     * With undolevels 1, u undoes and then redoes; this remembers which came last.
     */
    private boolean _undone = false;

    public SimpleUndoManager( EditorImplementation editor )
    {
        _editor = editor;
    }

    /**
     * The editor selects the text an undo or redo brings back; only the caret is left at its
     * start, as the layer would take the selection for the next command's.
     */
    public void redo()
    {
        _editor.callAction( "REDO" );
        _editor.setEditorSelection( new Region( _editor.getSelection().getOffset(), 0 ) );
        _undone = false;
    }

    public void undo()
    {
        _editor.callAction( "UNDO" );
        _editor.setEditorSelection( new Region( _editor.getSelection().getOffset(), 0 ) );
        _undone = true;
    }

    public void beginCompoundChange()
    {
        _undone = false;
    }

    public void endCompoundChange()
    {
    }

    public void setUndoLevels( int levels )
    {
    }

    public boolean canUndo()
    {
        return !_undone;
    }
}
