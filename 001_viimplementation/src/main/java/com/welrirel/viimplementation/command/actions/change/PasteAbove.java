package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.registers.TextBuffer;
import com.welrirel.viimplementation.registers.YankBufferHandler;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.TextUtils;

/**
 * Pastes the last yanked or deleted text before the caret
 */
public class PasteAbove extends Command
{
    private final int counter;
    private final TextBuffer buffer;
    
    
    public PasteAbove(int counter, String register)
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
            // Character-wise text goes in at the caret, and the caret is not moved here.
            document.replace(editor.getCaretPosition(), 0, text);
            return;
        }

        // Whole lines need a trailing delimiter so the current line stays on a line of its own
        // below them, and so does each copy.
        if(!TextUtils.endsWithDelimiter(text))
        {
            text = TextUtils.multiplyString(buffer.getText() + analyzer.getStandardDelimiter(), counter);
        }


        // Specialcase : paste text into empty document
        if(analyzer.isEmptyDocument())
        {
            // In an empty document the caret stays on the first pasted line.
            document.replace(0,0, text + "\n");
            editor.setCaretPosition(0);
            return;
        }

        // Get Delimiter from end of line.
        final Line line  = analyzer.getLineOfOffset(editor.getCaretPosition());
        String delim = line.getDelimiter();
        
        // if the text itself ends with delim do not add it
        if(text.endsWith(delim))
        {
            delim = "";
        }

        int pos = line.getOffset();
        text = delim + text;
        document.replace(pos, 0, text);

        // Refresh so the analyzer sees the inserted lines before the lookup.
        viLayer.updateDocument();

        Line newLine = analyzer.getLineOfOffset(pos);
        editor.setCaretPosition(newLine.getOffsetEndWithoutDelimiter()); // end of the first inserted line
    }
}
