package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.registers.TextBuffer;
import com.welrirel.viimplementation.registers.YankBufferHandler;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.TextUtils;

/**
 * Pastes the last yanked or deleted text after the caret
 */
public class PasteBelow extends Command
{
    private final int counter;
    private final TextBuffer buffer;
    
    public PasteBelow(int counter, String register)
    {
        this.counter = counter;
        // The register is looked up once; a null buffer makes execute do nothing.
        buffer = YankBufferHandler.getInstance().getBuffer(register);
    }
    
    public void execute()
    {
        
        if(buffer == null )
        {
            return;
        }
        
        // Multiply text
        String text = TextUtils.multiplyString(buffer.getText(), counter);

       
        // Specialcase : paste text into EMPTY document
        if(analyzer.isEmptyDocument())
        {
           
            // The empty-document case is handled before the selection check, so a selection is not
            // used here.
            if(!buffer.getFullLines())
            {
                
                document.replace(editor.getCaretPosition(), 0, text);
            }
            else
            {
                // The leading newline puts the pasted lines below the empty first line, where the
                // caret stays.
                document.replace(0,0, "\n" + text);
                editor.setCaretPosition(0);
            }
            return;
        }

        // Determine the current line from the caret offset
        int pos = editor.getCaretPosition();
        final Line line = analyzer.getLineOfOffset(pos);

        // Replace when Characters selected
        Region selectedText = selectionManager.getSelection();
        // A selection is overwritten; the caret goes to the last pasted character and visual mode
        // ends.
        if(selectedText.getLength() > 0)
        {
            document.replace(selectedText.getOffset(), selectedText.getLength(), text);
            editor.setCaretPosition(selectedText.getOffset() + text.length() - 1);
            viLayer.switchToCommandMode();
            return;
        }

        // If buffer is not whole lines just paste the string at the current position
        if(!buffer.getFullLines())
        {
            
            // Move 1 Pos to right if not EOL
            if(line.getLengthWithoutDelimiter() != 0)
            {
                pos = pos + 1;
            }

            // Keep the position within the document
            pos = Math.min(pos, document.getLength());
            
            document.replace(pos, 0, text);
            // The caret ends on the last pasted character, e.g. pos 3 and "abc" give 5.
            editor.setCaretPosition(pos + text.length() - 1);
            return;
        }

        // Whole lines need a trailing delimiter so the following line stays on a line of its own,
        // and so does each copy
        if(!TextUtils.endsWithDelimiter(text))
        {
            text = TextUtils.multiplyString(buffer.getText() + analyzer.getStandardDelimiter(), counter);
        }

        // Paste whole lines after the current line
        int endOffsetOfCurrentLine = line.getOffsetEnd();
        int textStart = endOffsetOfCurrentLine;
        // The last line has no delimiter, so one is needed before the text instead of after it
        if(analyzer.getLinePosOfOffset(pos) == analyzer.getNumberOfLines()-1)
        {
            // Add Delimiter to front
            text = TextUtils.DELIMITER_ON_THIS_PLATFORM + text.replaceFirst("(\\r\\n|\\n|\\r)\\z", "");
            textStart += TextUtils.DELIMITER_ON_THIS_PLATFORM.length();
        }
        
        document.replace(endOffsetOfCurrentLine, 0, text);

        // The caret goes to the offset where the pasted text begins.
        editor.setCaretPosition(textStart); 
    }
}
