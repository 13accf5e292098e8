package com.welrirel.viplugineclipse.foldingextension;

import com.welrirel.viimplementation.util.Region;

/**
 * Maps between document offsets and the offsets of the widget, which differ where text is folded.
 */
public interface IFoldingExtension
{
    /**
     * Returns the widget offset for the document offset pos; a position inside folded text moves
     * to the next visible one in the direction of travel.
     */
    int getValidCaretPosition( int pos, boolean forward );

    /**
     * Returns the document offset of the widget offset cursorOffset.
     */
    int cursorOffset2DocumentOffset( int cursorOffset );

    /**
     * Returns the widget region of the document region, or null when it is hidden.
     */
    Region model2viewRegion( Region region );
}
