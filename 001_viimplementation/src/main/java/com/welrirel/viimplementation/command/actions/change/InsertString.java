/*
 * Writes a fixed string at the caret and then moves the caret just past the written text, either
 * pushing following text right or overwriting.
 */
package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;

/**
 * Inserts text into document.
 */

public class InsertString extends Command
{
    private final String _text;
    private final int _mode;
    
    /** Insert mode.*/
    public static final int INSERTMODE = 0;
    
    /** Replace mode.*/
    public static final int REPLACEMODE = 1;
    
    public InsertString(String text, int mode)
    {
        _text = text;
        _mode = mode;
    }
    

    public void execute()
    {
        if(_mode == INSERTMODE)
        {
            document.replace(editor.getCaretPosition(), 0, _text);
        }
        else
        {
            // Replace mode swaps exactly as many characters as the text holds, so writing "ab" at
            // caret 5 replaces offsets 5 and 6.
            document.replace(editor.getCaretPosition(), _text.length(), _text);
        }
        editor.setCaretPosition(editor.getCaretPosition() + _text.length());
    }
}
