package com.welrirel.viplugineclipse.actions;

/**
 * Ctrl+T in insert mode: shifts the line one shiftwidth to the right.
 */
public class AddOneLevelOfIndentation extends EraseOneLevelOfIndentation
{
    public AddOneLevelOfIndentation()
    {
        super( false );
    }
}
