/*
 * Replays text typed during an insert session. It first strips delete and backspace keys from the
 * recorded string, then inserts the result at the caret or overwrites characters up to the line
 * end, and moves the caret past it.
 */
package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;

public class ReplayInsertCommand extends Command
{
    private static char DELETE = 127;
    private static char BACKSPACE = 8;
    private final String _insertText;
    private final int _mode;
    
    /** Insert mode.*/
    public static final int INSERTMODE = 0;
    
    /** Replace mode.*/
    public static final int REPLACEMODE = 1;
    
    public ReplayInsertCommand(String text, int mode)
    {
        _insertText = text;
        _mode = mode;
    }
    public void execute()
    {
        String text = cleanupInputText(_insertText);
        if(_mode == INSERTMODE)
        {
            document.replace(editor.getCaretPosition(), 0, text);
        }
        else
        {
            // Replace mode overwrites as many characters as the cleaned text is long, up to the line
            // end; the rest is added before the delimiter.
            int lineEnd = analyzer.getLineOfOffset(editor.getCaretPosition()).getOffsetEndWithoutDelimiter();
            document.replace(editor.getCaretPosition(), Math.min(text.length(), lineEnd - editor.getCaretPosition()), text);
        }
        // Uses the cleaned length, not the recorded one, so the caret lands after what was
        // actually written.
        editor.setCaretPosition(editor.getCaretPosition() + text.length());
    }
    /**
     * A backspace drops the last kept character and is ignored while nothing is kept yet, so "ab",
     * backspace, "c" becomes "ac".
     */
    private String cleanupInputText(String text)
    {
        StringBuffer cleanedText = new StringBuffer(text.length());
        
        for(int i = 0; i<text.length(); ++i)
        {
            char ch = text.charAt(i);
            // A delete drops itself and the character recorded after it, so "a", delete, "bc"
            // yields "ac".
            if(ch == DELETE)
            {
                i++; // skip next character
            }
            else if(ch == BACKSPACE)
            {
                if(cleanedText.length()>0)
                {
                    cleanedText.deleteCharAt(cleanedText.length()-1);
                }
            }
            else
            {
                cleanedText.append(ch);
            }
        }
                   
        return cleanedText.toString();
    }
}
