/*
 * Overwrites each selected character with one given character, or, for a newline, puts the
 * platform delimiter in place of the selection and moves to the start of the following line.
 */
package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.motion.MoveDown;
import com.welrirel.viimplementation.command.actions.motion.MoveToLineBegin;
import com.welrirel.viimplementation.util.TextUtils;

/**
 * Replace the selected character with the next input
 */
public class ReplaceSelection extends Command
{
    private String _text;
    
    public ReplaceSelection(String text)
    {
        super();
        _text = text;
    }
    
    public ReplaceSelection(char keyChar)
    {
        super();
        _text = String.valueOf(keyChar);
    }

    public void execute()
    {
        int pos = selectionManager.getSelection().getOffset();
        int length = selectionManager.getSelection().getLength();
        boolean isNewLine = _text.equals("\n");
        if(!isNewLine)
        {
            // Starts at 1 because the text already holds one copy, so a selection of length 3 with
            // "x" becomes "xxx"; a length of 0 or 1 leaves one character.
            for(int i = 1; i < length; i++)
            {
                _text += _text.charAt(0);
            }
        }
        else
        {
            _text = TextUtils.DELIMITER_ON_THIS_PLATFORM;
        }
        document.replace(pos, length, _text);
        if(isNewLine)
        {
            new MoveDown(1).execute();
            new MoveToLineBegin().execute();
        }
    }
}
