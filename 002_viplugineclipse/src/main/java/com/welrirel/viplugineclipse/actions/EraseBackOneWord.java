/*
 * Selects the word before the caret with SelectWord, deletes it, moves the caret to where the word
 * began and clears the selection.
 */
package com.welrirel.viplugineclipse.actions;

import com.welrirel.viimplementation.command.actions.select.SelectWord;
import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.util.Region;

/**
 * Ctrl+W in insert mode: erases the word before the caret.
 */
public class EraseBackOneWord extends InsertModeAction
{
    void run( ViLayer layer )
    {
        new SelectWord( 1, false, false, false ).execute();
        // The region is read before resetSelection, which drops it.
        Region word = layer.getSelectionManager().getSelection();
        layer.getDocument().replace( word.getOffset(), word.getLength(), "" );
        layer.getEditor().setCaretPosition( word.getOffset() );
        layer.getSelectionManager().resetSelection();
    }
}
