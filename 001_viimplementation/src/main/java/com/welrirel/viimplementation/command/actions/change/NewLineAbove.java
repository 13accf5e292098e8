package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.TextUtils;

/**
 * Inserts a new line above the caret using intelligent indenting of the
 * eclipse editor, i.e still be in command mode
 */
public class NewLineAbove extends Command
{
    private final boolean _useEclipseAction;

    public NewLineAbove(boolean useEclipseAction)
    {
        _useEclipseAction = useEclipseAction;
    }

    public void execute()
    {
        if(_useEclipseAction)
        {
            boolean successfull = editor.callAction("NEW_LINE_ABOVE");

            if(successfull)
            {
                return;
            }
        }

        // An empty document has no line to take indentation from, so only a delimiter is inserted.
        if(analyzer.isEmptyDocument())
        {
            document.replace(0,0,"\n");
            editor.setCaretPosition(0);
            return;
        }

        // Get WhiteSpace from current line
        final Line line = analyzer.getLineOfOffset(editor.getCaretPosition());
        final String delim = analyzer.getStandardDelimiter();
        
        String whiteSpace = "";
        // Without a visible character (-1) the new line gets no indentation.
        int smartPos = TextUtils.getFirstVisibleCharacter(document.getText(line.getOffset(), line.getLength()), 0);

        //if there is a whitespace build the string
        if(smartPos != -1)
        {
            whiteSpace = document.getText(line.getOffset(), smartPos);
        }


        int pos = line.getOffset();
        // Inserting at the line start pushes the current line down, with the copied indentation
        // left above it.
        document.replace(pos, 0, whiteSpace + delim);

        // Refresh so the analyzer knows about the inserted line before it is looked up.
        viLayer.updateDocument();
        
        Line newLine = analyzer.getLineOfOffset(pos);
        editor.setCaretPosition(newLine.getOffsetEndWithoutDelimiter()); // end of the new line, after its whitespace
    }
}
