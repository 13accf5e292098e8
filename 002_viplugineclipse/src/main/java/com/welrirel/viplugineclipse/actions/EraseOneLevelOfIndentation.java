package com.welrirel.viplugineclipse.actions;

import com.welrirel.viimplementation.command.actions.change.ShiftSelection;
import com.welrirel.viimplementation.layer.ViLayer;

/**
 * Ctrl+D in insert mode: shifts the line one shiftwidth to the left.
 */
public class EraseOneLevelOfIndentation extends InsertModeAction
{
    private final boolean _left;

    public EraseOneLevelOfIndentation()
    {
        this( true );
    }

    protected EraseOneLevelOfIndentation( boolean left )
    {
        _left = left;
    }

    void run( ViLayer layer )
    {
        new ShiftSelection( 1, _left ).execute();
    }
}
