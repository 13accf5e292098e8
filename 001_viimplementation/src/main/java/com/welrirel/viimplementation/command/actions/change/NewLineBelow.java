package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.TextUtils;

/**
 * Inserts a new line below the caret using intelligent indenting of the
 * eclipse editor, i.e still be in command mode
 */

public class NewLineBelow extends Command
{
    private final boolean _useEclipseAction;

    public NewLineBelow(boolean useEclipseAction)
    {
        _useEclipseAction = useEclipseAction;
    }
    
    @Override
    public void execute()
    {
        if(_useEclipseAction)
        {
            boolean successfull = editor.callAction("NEW_LINE_BELOW");

            if(successfull)
            {
                return;
            }
        }
        if(analyzer.isEmptyDocument())
        {
            // In an empty document the caret lands on the trailing space, at length minus one.
            document.replace(0,0, analyzer.getStandardDelimiter() + " ");
            editor.setCaretPosition(document.get().length()-1);
            return;
        }
        
        String whiteSpace = "";
        Line line = analyzer.getLineOfOffset(editor.getCaretPosition());
        // Without a visible character (-1) the new line gets no indentation.
        final int smartPos = TextUtils.getFirstVisibleCharacter(document.getText(line.getOffset(), line.getLength()), 0);
       
        //if there is a whitespace build the string
        if(smartPos != -1)
        {
            whiteSpace = document.getText(line.getOffset(), smartPos);
        }
            
        // Inserting before the delimiter also works on the last line, which has none.
        int pos = line.getOffsetEndWithoutDelimiter();
        String text = analyzer.getStandardDelimiter() + whiteSpace;
        document.replace(pos, 0, text);

        // e.g. pos 10 and a one-character delimiter plus 4 spaces give 15.
        editor.setCaretPosition(pos + text.length()); // end of the new line, after its whitespace
    }
 
}
